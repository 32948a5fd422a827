/*
 * Serializes a request's result DTO into a JSON or JSONP response body. process copies the summary
 * fields, the master record and every keyed MTO, ATO and LTO entry into nested HashMaps through
 * ConvertUtil so that JSONValue can write them, while errorProcess writes the summary alone. Both
 * methods skip all output when a second URL is set, and they choose JSONP only when the callback
 * parameter looks like an identifier. After a successful write they mark the DTO to skip the next
 * step. On a write failure they put an error code, message and error page on the DTO, store it in
 * the request and rethrow the failure as a FrameException.
 */
package com.alvozo.fw.mci;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.ConvertUtil;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.meta.msg.MessageRepository;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONValue;

public class OpJsonType01CC extends WebOutControl {
    public OpJsonType01CC(Class errCls) {
        super(errCls);
    }

    /**
     * Builds the full response tree. dataToJs holds a top-level success flag and EffectDTO;
     * EffectDTO (summToJs) holds Summary, Master, MtoList, AtoList, LtoList and, once processTime
     * is recorded, System.
     */
    public void process(ImplCauseDTO causeDTO, ImplEffectDTO effectDTO, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
        // 동작중 대체 URL이 설정되면 Json처리를 생략한다.
        if(effectDTO.getSecondUrl() != null) {
            debug("[SKIP] 동작중 대체 URL이 설정되면 JSONP 출력 처리를 생략함");
            return;
        }
        // DTO -> HashMap 형식 변환 - JSONValue를 사용하기위해
        Map dataToJs = new HashMap();
        Map summToJs = new HashMap();
        Map json = new HashMap();
        Map mtoToJs = new HashMap();
        Map atoToJs = new HashMap();
        Map ltoToJs = new HashMap();

        // Summary 정보 셋팅
        MTO summ = new MTO();
        // Success is the negation of the DTO's error flag, so an errored result reads "false".
        // Message is looked up in the repository by code, and the DTO's own message is passed
        // along with it.
        summ.put("Success", Boolean.toString(!effectDTO.isError()));
        summ.put("Code",effectDTO.getCode());
        summ.put("Message",MessageRepository.getInstance().getMessage(effectDTO.getCode(),effectDTO.getMessage()));
        summ.put("TX",effectDTO.getTxId());
        // MtoSet 정보 셋팅
        String mtoKey = null;
        Nexter keyNex = effectDTO.getNexterMTO();
        // Each key the Nexter yields becomes one entry of mtoToJs holding the converted value;
        // when there are no keys, MtoList is written as an empty object {}. The ATO and LTO loops
        // below follow the same pattern.
        while(keyNex.hasNext()) {
            mtoKey = keyNex.next();
            mtoToJs.put(mtoKey, ConvertUtil.convertMTO(effectDTO.getMTO(mtoKey)));
        }
        // AtoSet 정보 셋팅
        String atoKey = null;
        keyNex = effectDTO.getNexterATO();
        while(keyNex.hasNext()) {
            atoKey = keyNex.next();
            atoToJs.put(atoKey, ConvertUtil.convertATO(effectDTO.getATO(atoKey)));
        }
        // LtoSet 정보 셋팅
        String ltoKey = null;
        keyNex = effectDTO.getNexterLTO();
        while(keyNex.hasNext()) {
            ltoKey = keyNex.next();
            ltoToJs.put(ltoKey, ConvertUtil.convertLTO(effectDTO.getLTO(ltoKey)));
        }
        summToJs.put("Summary", ConvertUtil.convertMTO(summ));
        summToJs.put("Master", ConvertUtil.convertMTO(effectDTO.getMaster()));
        summToJs.put("MtoList", mtoToJs);
        summToJs.put("AtoList", atoToJs);
        summToJs.put("LtoList", ltoToJs);
        // The top-level success is the constant string "true" in both methods; the result of the
        // call is carried in Summary.Success.
        dataToJs.put("success", "true");
        dataToJs.put("EffectDTO", summToJs);

        // Callback parameter 확인
        boolean jsonp = false;
        // The name of the callback parameter is read from config and defaults to callback. The
        // pattern needs a letter, underscore or dollar sign first, then word characters, dollar
        // signs or dots. For example, callback=app.onData gives JSONP, while callback=1x,
        // callback=a(b) or an empty value falls back to plain JSON.
        String callbackParam = request.getParameter(BaseConfig.getInstance().get("fw.op.jsonp.callbackKey", "callback"));
        // 콜백명이 식별자 형식일 때만 JSONP로 출력
        if(callbackParam != null && callbackParam.matches("[A-Za-z_$][\\w$.]*")) { // JSONP 형식 처리
        	jsonp = true;
            response.setContentType(new StringBuffer().append("text/javascript;charset=").append(BaseConfig.getInstance().get("fw.op.jsonp.charset", "UTF-8")).toString());
        } else { // 일반 JSON 형식 처리
            response.setContentType(new StringBuffer().append("application/json;charset=").append(BaseConfig.getInstance().get("fw.op.jsonp.charset", "UTF-8")).toString());
        }

        PrintWriter out = null;
        try {
            // 처리시간을 기록
            effectDTO.getSystem().put("processTime", System.currentTimeMillis() - causeDTO.getStartTime());
            // System is converted only after processTime is added, so the output includes it. For
            // example, a start time of 1000 and a current time of 1250 store 250.
            summToJs.put("System", ConvertUtil.convertMTO(effectDTO.getSystem()));
            out = response.getWriter();
            // For JSONP the body is wrapped as name(...); so callback=app.onData yields
            // app.onData({...});.
            if(jsonp) { out.write(new StringBuffer().append(callbackParam).append("(").toString()); }
            out.write(JSONValue.toJSONString(dataToJs));
            if(jsonp) { out.write(");"); }
            // Set only after the whole body is written; any failure before this point goes to the
            // catch and leaves the flag unset.
            effectDTO.setSkipNextStep(true);
        } catch(Exception e) {
            // 예외 발생시 에러 커맨드를 설정
            effectDTO.setCode(BaseConfig.getInstance().get("fw.default.output.errCode", "E-001"));
            effectDTO.setMessage("출력중 에러가 발생했습니다.");
            effectDTO.setErrorCommand(SystemInfo.getErrPage());
            request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", effectDTO);
            throw new FrameException(e);
        } finally {
            // out stays null when getWriter was never reached, so close runs only on a writer that
            // was actually obtained.
            if(out != null) { out.close(); }
        }
    }

    /**
     * Same flow as process, but only Summary goes under EffectDTO. processTime is still stored in
     * the DTO's system map, but System is not added to the output.
     */
    public void errorProcess(ImplCauseDTO causeDTO, ImplEffectDTO effectDTO, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
        // 동작중 대체 URL이 설정되면 Json처리를 생략한다.
        if(effectDTO.getSecondUrl() != null) {
            debug("[SKIP] 동작중 대체 URL이 설정되면 JSONP 출력 처리를 생략함");
            return;
        }
        // DTO -> HashMap 형식 변환 - JSONValue를 사용하기위해
        Map dataToJs = new HashMap();
        Map summToJs = new HashMap();

        // Summary 정보 셋팅
        MTO summ = new MTO();
        summ.put("Success", Boolean.toString(!effectDTO.isError()));
        summ.put("Code",effectDTO.getCode());
        summ.put("Message",MessageRepository.getInstance().getMessage(effectDTO.getCode(),effectDTO.getMessage()));
        summ.put("TX",effectDTO.getTxId());
        summToJs.put("Summary", ConvertUtil.convertMTO(summ));
        dataToJs.put("success", "true");
        dataToJs.put("EffectDTO", summToJs);

        // Callback parameter 확인
        boolean jsonp = false;
        String callbackParam = request.getParameter(BaseConfig.getInstance().get("fw.op.jsonp.callbackKey", "callback"));
        // 콜백명이 식별자 형식일 때만 JSONP로 출력
        if(callbackParam != null && callbackParam.matches("[A-Za-z_$][\\w$.]*")) { // JSONP 형식 처리
        	jsonp = true;
            response.setContentType(new StringBuffer().append("text/javascript;charset=").append(BaseConfig.getInstance().get("fw.op.jsonp.charset", "UTF-8")).toString());
        } else { // 일반 JSON 형식 처리
            response.setContentType(new StringBuffer().append("application/json;charset=").append(BaseConfig.getInstance().get("fw.op.jsonp.charset", "UTF-8")).toString());
        }

        PrintWriter out = null;
        try {
            // 처리시간을 기록
            effectDTO.getSystem().put("processTime", System.currentTimeMillis() - causeDTO.getStartTime());
            out = response.getWriter();
            if(jsonp) { out.write(new StringBuffer().append(callbackParam).append("(").toString()); }
            out.write(JSONValue.toJSONString(dataToJs));
            if(jsonp) { out.write(");"); }
            effectDTO.setSkipNextStep(true);
        } catch(Exception e) {
            // 예외 발생시 에러 커맨드를 설정
            effectDTO.setCode(BaseConfig.getInstance().get("fw.default.output.errCode", "E-001"));
            effectDTO.setMessage("출력중 에러가 발생했습니다.");
            effectDTO.setErrorCommand(SystemInfo.getErrPage());
            request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", effectDTO);
            throw new FrameException(e);
        } finally {
            if(out != null) { out.close(); }
        }
    }
}
