package com.alvozo.fw.db.cdq.tactics.query;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.obj.BlobData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.meta.type.TypeChecker;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.db.DBOMap;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.StringWriter;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 *
 * <p/>
 * Description: 이 클래스는 DB관련 기본 클래스입니다.<br>
 * 이곳에 작성된 메소드들은 동일한 DB작업을 위해 사용됩니다.<br>
 * 라이브러리의 불필요한 중복을 방지하기위해서 사용됩니다.<br>
 *
 */
public class HighTactics extends CommonLog
{
    /**
    * DB커넥션을 위해서 사용됩니다.
    */
    protected Connector connector = null;

    /**
    * 약식 TSQL처리를 위해서 사용됩니다.
    */
    protected VelocityContext context = null;

    /**
     * TSQL에서 사용될 각종 고정값을 표현합니다.
     */
    protected MTO system = new MTO();

    /**
     * TSQL에서 사용될 캡션 값을 표현합니다.
     */
    protected Caption caption = null;

    /**
    * TSQL 의 분리자를 위해서 사용됩니다.
    */
    protected String indicatorTsqlDivision = "[* TSQL_DIVISION *]";

    /**
    * 시스템
    */
    protected String indicatorSystem = "system";

    /**
     * 캡션
     */
    protected String indicatorCaption = "caption";

    /**
    * 입력값을 위한 지시어
    */
    protected String indicatorInput = "input";

    /**
    * 조건값을 위한 지시어
    */
    protected String indicatorDynamic = "variant";

    /**
    * 프로시저를 위한 지시어
    */
    protected String indicatorSp = "sp";

    /**
     * 쿼리에서 사용될 OUT KEY 의 문자 캐릭터를 대문자로 변환하고자 할 경우
     * 설정파일 [db.cdq.tactics.outKeyCharCase]의 키값을
     * [U:대문자,L:소문자,N:자신의 원형을 그대로 사용]으로 설정합니다.
     */
    protected char outKeyCharCase = BaseConfig.getInstance().getChar("db.cdq.tactics.outKeyCharCase", 'N');

    /**
     * Each instance creates one context, and every merge this object runs reads that same context,
     * so values bound for one merge stay visible to later ones.
     */
    public HighTactics(Class clazz)
    {
        super(clazz);

        // 공용 바인딩되어질 변수 초기화
        this.context = new VelocityContext();
    }

    protected void init() throws FrameException
    {

    }

    /**
     * 타겟 패턴의 '.'을 경로 구분자 '/'로 바꾸고 .tsql 확장자를 붙입니다.
     *
     * @param targetQuery String
     * @return String
     */
    protected String parseTarget(String targetQuery)
    {
        // Every dot becomes a path separator, so "a.b.c" resolves to "a/b/c.tsql" under the
        // configured TSQL path.
        StringBuffer sb = new StringBuffer();
        sb.append(targetQuery.replace('.', '/'));
        sb.append(".tsql");
        return sb.toString();
    }

    /**
     * 설정된 TSQL 경로를 파일 리소스 로더로 사용하도록 Velocity를 초기화합니다.
     *
     * @throws FrameException
     */
    protected void initVelo() throws FrameException
    {
        Properties p = new Properties();
        p.setProperty("resource.loader", "file");
        p.setProperty("file.resource.loader.path", SystemInfo.getConfigPath("fw.cdq.tactics.path"));
        p.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
        try
        {
            // Velocity.init configures the static, process-wide engine, so this loader path
            // applies to every caller of the static Velocity API, not just this instance.
            Velocity.init(p);
        } catch (Exception e)
        {
            throw new FrameException(e);
        }
    }

    /**
     * <PRE>
     * 약식 TSQL문을 템플릿과 병합하여
     * 변환해주는 코어 컴포넌트 logic입니다.
     * template이 null이면 아무 작업도 하지 않습니다.
     * </PRE>
     *
     * @param template Template
     * @param stringWriter StringWriter
     * @throws FrameException
     */
    protected void executeTemplateMerge(Template template, StringWriter stringWriter) throws FrameException
    {
        // A null template writes nothing to the writer and raises no error.
        if (template != null) try
        {
            template.merge(context, stringWriter);
        } catch (ResourceNotFoundException e)
        {
            // Only the cause's message (or the exception's own message when it has no cause) is
            // kept for missing resources and parse errors, while
            // method invocation failures keep the whole exception.
            throw new FrameException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        } catch (ParseErrorException e)
        {
            throw new FrameException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        } catch (MethodInvocationException e)
        {
            throw new FrameException(e);
        }
    }

    /**
     * <PRE>
     * ResultSet의 데이터를 LTO에 담는
     * 코어 컴포넌트 logic입니다.
     * </PRE>
     *
     * @param rSet RSet
     * @param output LTO
     * @throws SQLException
     */
    protected void executeFetchList(RSet rSet, LTO output) throws SQLException
    {
        DBOMap row = null;
        ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
        int colSize = rsmd.getColumnCount();
        ATO colName = new ATO();
        ATO colType = new ATO();

        // JDBC column indexes start at 1, hence i+1.
        for (int i = 0; i < colSize; i++)
        {
            // Only 'L' and 'U' change the key; any other configured character keeps the label as
            // the driver returns it.
            switch (outKeyCharCase)
            {
            case 'L':
                colName.add(rsmd.getColumnLabel(i+1).toLowerCase());
                break;
            case 'U':
                colName.add(rsmd.getColumnLabel(i+1).toUpperCase());
                break;
            default:
                colName.add(rsmd.getColumnLabel(i+1));
                break;
            }
            // Types are stored as strings and turned back into ints when rows are read; colName
            // and colType must stay the same length and order because they are read by the same
            // index.
            colType.add(StringMaker.make(rsmd.getColumnType(i+1)));
        }

        // Column names and types are stored before any row is read, so an empty result still
        // carries them.
        output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colName);
        output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));
        output.getInfoMap().putObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION", caption);

        while (rSet.next())
        {
            row = new DBOMap();
            for (int i = 1; i <= colName.size(); i++)
            {
                switch (IntMaker.make(colType.get(i - 1)))
                {
                case Types.BLOB:
                case Types.BINARY:
                case Types.LONGVARBINARY:
                    // Binary columns are wrapped as a stream in BlobData rather than read as a
                    // plain value.
                    row.put(colName.get(i - 1), new BlobData(rSet.getBinaryStream(colName.get(i - 1))));
                    break;
                default:
                    // The value is looked up by its key label, which may be case-converted, not by
                    // column index.
                    row.put(colName.get(i - 1), rSet.get(colName.get(i - 1)));
                    break;
                }
            }
            // Each row is copied into a new MTO before it is added.
            output.add(new MTO(row.getMap()));
        }
    }

    /**
     * <PRE>
     * ResultSet의 데이터를 LTO에 담는 코어 컴포넌트 logic입니다.
     * 페이징 정보와 결과를 PageData에 담습니다.
     * </PRE>
     * @param rSet RSet
     * @param pData PageData
     * @throws SQLException
     */
    protected void executeFetchPaging(RSet rSet, PageData pData) throws SQLException
    {
        LTO output = new LTO();

        DBOMap row = null;
        ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
        int colSize = rsmd.getColumnCount();
        ATO colName = new ATO();
        ATO colType = new ATO();

        for (int i = 0; i < colSize; i++)
        {
            // 페이징 전용 ROWNUM 컬럼은 필터링 한다.
            if (!rsmd.getColumnLabel(i + 1).equals("TACTICS_ROWNUM"))
            {
                switch (outKeyCharCase)
                {
                case 'L':
                    colName.add(rsmd.getColumnLabel(i+1).toLowerCase());
                    break;
                case 'U':
                    colName.add(rsmd.getColumnLabel(i+1).toUpperCase());
                    break;
                default:
                    colName.add(rsmd.getColumnLabel(i+1));
                    break;
                }
                colType.add(StringMaker.make(rsmd.getColumnType(i + 1)));
            }
        }

        output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colName);
        output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));
        output.getInfoMap().putObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION", caption);

        while (rSet.next())
        {
            row = new DBOMap();
            for (int i = 1; i <= colName.size(); i++)
            {
                switch (IntMaker.make(colType.get(i - 1)))
                {
                case Types.BLOB:
                case Types.BINARY:
                case Types.LONGVARBINARY:
                    row.put(colName.get(i - 1), new BlobData(rSet.getBinaryStream(colName.get(i - 1))));
                    break;
                default:
                    row.put(colName.get(i - 1), rSet.get(colName.get(i - 1)));
                    break;
                }
            }
            output.add(new MTO(row.getMap()));
        }
        // Paging figures are read from the result set only after all rows have been fetched.
        pData.setPgNum(rSet.getPgNo());
        pData.setPgSize(rSet.getPgSize());
        pData.setPgTot(rSet.getPgSetTot());
        pData.setRowTot(rSet.getPgRowTot());
        // The row list is attached last, after the paging fields are set.
        pData.setResult(output);
    }

}
