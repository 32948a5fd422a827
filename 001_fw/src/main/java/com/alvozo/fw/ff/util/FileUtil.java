package com.alvozo.fw.ff.util;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.StaticLog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @title   FileUtil.java <br>
 * 파일 관련 Utils
 * 
 * 파일 관련된 Utilities이며, 프로젝트 내부 동작 관련 메소드들이 포함되어있다.
 * 
 */
public class FileUtil extends StaticLog {
	/**
	 * 파일 혹은 디렉터리가 존재하는지 확인한다.
	 * @param fileName : 파일 이름
	 * @return boolean
	 */
	public static boolean isExist(String fileName)
	{
		return new File(fileName).exists();
	}
	/**
	 * 파일이 존재하는지 확인한다.
	 * @param fileName : 파일이름
	 * @return boolean
	 */
	public static boolean isFile(String fileName)
	{
		return new File(fileName).isFile();
	}
	/**
	 * 디렉터리가 존재하는지 확인한다.
	 * @param fileName : 디렉터리이름
	 * @return boolean
	 */
	public static boolean isDir(String fileName)
	{
		return new File(fileName).isDirectory();
	}
	/**
	 * 파일을 생성한다. (디렉터리 생성도 포함함.)
	 * @param fileName : 파일 이름
	 * @return boolean : 파일 생성 여부
	 * @throws FrameException 
	 */
	public static boolean touch(String fileName) throws FrameException 
	{
		try {
			FileUtils.touch(new File(fileName));
		} catch (IOException e) {
			throw new FrameException("파일 TOUCH 중 오류가 발생하였습니다.");
		}
		// Never returns false; any failure is thrown as a FrameException.
		return true;
	}
	/**
	 * 파일을 생성한다. - 이전 파일이 존재했을 경우 Overwrite여부를 선택할 수 있다.
	 * @param fileName : 파일 이름
	 * @param isOverwrite : 파일 Overwrite 여부
	 * @return boolean : 파일 생성 여부
	 * @throws FrameException 
	 */
	public static boolean createFile(String fileName, boolean isOverwrite) throws FrameException 
	{
		boolean isSuccess = false;
		File file, path;
		/* 파일이 존재하지 않을 경우 */
		if(!(file = new File(fileName)).exists())
		{
			/* 디렉터리가 존재하는가? */
			if((path = file.getAbsoluteFile().getParentFile()).exists() && path.isDirectory())
			{
				try 
				{
					isSuccess = file.createNewFile();
				} 
				catch (IOException e) 
				{
					throw new FrameException("파일 생성 중 오류가 발생하였습니다.");
				}
			}
			else if(path.isFile())
			{
				isSuccess = false;
			}
			else
			{
				try 
				{
					FileUtils.forceMkdir(path);
					isSuccess = file.createNewFile();
				} 
				catch (IOException e) 
				{
					throw new FrameException("파일 생성 중 오류가 발생하였습니다.");
				}				
			}
		}	
		else
		{
			// If deleteFile cannot remove the old entry, for example a directory, createNewFile
			// returns false and so does this method.
			if(isOverwrite)
			{
				deleteFile(fileName);
				try 
				{
					isSuccess = file.createNewFile();
				} 
				catch (IOException e) 
				{
					throw new FrameException("파일 생성 중 오류가 발생하였습니다.");
				}					
			}
			else
			{
				// An existing file with overwrite off is reported as success, so callers cannot
				// tell creation from reuse.
				isSuccess = true;
			}
		}

		return isSuccess;
	}
	/**
	 * 해당 경로에 디렉터리가 없을 경우 해당 디렉토리를 생성한다.
	 * @param fileName : 디렉터리 이름
	 * @return boolean : 디렉터리 생성 여부
	 * @throws FrameException 
	 */
	public static boolean createDir(String fileName) throws FrameException 
	{
		// Returns true when the directory was created or already exists, false only when a
		// non-directory occupies the name.
		boolean isSuccess = true;
		File file;
		if((file = new File(fileName)).exists()) {
			if(file.isDirectory()) isSuccess = true;
			else isSuccess = false;
		} else {
			try {
				FileUtils.forceMkdir(file);
			} catch (IOException e) {
				throw new FrameException("디렉토리 생성 중 오류가 발생하였습니다.");
			}
		}
		return isSuccess;
	}
	/**
	 * 파일을 삭제한다.
	 * @param fileName : 파일 이름
	 * @return boolean : 파일 삭제 여부
	 */
	public static boolean deleteFile(String fileName) 
	{
		boolean isSuccess = false;
		File file;
		if((file = new File(fileName)).isFile())
		{
			isSuccess = file.delete();
		}
		else isSuccess = false;
		
		return isSuccess;
	}
	/**
	 * 디렉터리를 삭제한다. - 안의 내용물과 같이 삭제 여부를 지정할 수 있다.
	 * @param fileName : 디렉터리 이름
	 * @param clean : 디렉터리 내 파일 삭제 여부
	 * @return boolean : 디렉터리 삭제 여부
	 * @throws FrameException 
	 */
	public static boolean deleteDir(String fileName, boolean clean) throws FrameException 
	{
		boolean isSuccess = false;
		File file;
		if((file = new File(fileName)).isDirectory())
		{
			if(clean)
			{
				try 
				{
					FileUtils.cleanDirectory(file);
				} 
				catch (IOException e) 
				{
					throw new FrameException("디렉토리 파일 삭제 중 오류가 발생하였습니다.");
				}
				isSuccess = file.delete();
			}
			else
			{
				// File.delete removes only an empty directory, so without clean a non-empty
				// directory gives false.
				isSuccess = file.delete();
			}
		}
		else isSuccess = false;
		
		return isSuccess;
	}
	/**
	 * 파일을 Source -> dest로 복사한다. - 대치 여부를 지정, Directory -> Directory, File -> File 만 지원한다.
	 * @param src : 복사할 원본 대상명
	 * @param dest : 복사할 결과 대상명
	 * @param isOverwrite : 대치 여부
	 * @return boolean : 복사 성공 여부
	 * @throws FrameException 
	 */
	public static boolean copy(String src, String dest, boolean isOverwrite) throws FrameException 
	{
		File srcFile = new File(src);
		File destFile = new File(dest);
		
		if(!srcFile.exists()) return false;
		// Unlike move, the existing destination is not removed first, so an overwritten directory
		// copy is merged into the existing one and extra files stay.
		if(destFile.exists()) if(!isOverwrite) return false;
		
		if(srcFile.isDirectory())
		{
			try 
			{			
				debug("[COPY] "+srcFile.getPath()+"->"+destFile.getPath());
				FileUtils.copyDirectory(srcFile, destFile);
			}
			catch (IOException e)
			{
				throw new FrameException("파일 복사 중 오류가 발생하였습니다.");
			}
		}
		else
		{
			try 
			{				
				debug("[COPY] "+srcFile.getPath()+"->"+destFile.getPath());
				FileUtils.copyFile(srcFile, destFile);
			}
			catch (IOException e)
			{
				throw new FrameException("파일 복사 중 오류가 발생하였습니다.");
			}
		}
		
		return true;		
	}
	/**
	 * 파일을 Source -> dest로 이동한다. - 대치 여부를 지정, Directory -> Directory, File -> File 만 지원한다.
	 * @param src : 이동할 원본 대상명
	 * @param dest : 이동할 결과 대상명
	 * @param isOverwrite : 대치 여부
	 * @return boolean : 이동 성공 여부
	 * @throws FrameException 
	 */
	public static boolean move(String src, String dest, boolean isOverwrite) throws FrameException 
	{
		File srcFile = new File(src);
		File destFile = new File(dest);
		
		// Only identical strings are rejected here; two spellings of the same path pass this
		// check.
		if(src.equals(dest)) return false;
		if(!srcFile.exists()) return false;
		if(destFile.exists()) if(!isOverwrite) return false;
		
		if(srcFile.isDirectory())
		{
			// The destination is removed first because FileUtils.moveDirectory and moveFile throw
			// when the destination already exists; this step makes the overwrite flag work.
			if(destFile.exists()) 
			{
				try {
					deleteDir(dest, true);
				} catch (FrameException e) {
					throw new FrameException("파일 이동 중 오류가 발생하였습니다.");
				}
			}
			try 
			{		
				debug("[MOVE] "+srcFile.getPath()+"->"+destFile.getPath());
				FileUtils.moveDirectory(srcFile, destFile);
			}
			catch (IOException e)
			{
				throw new FrameException("파일 이동 중 오류가 발생하였습니다.");
			}
		}
		else
		{
			// The result of deleteFile is not checked; if the destination is left in place,
			// moveFile throws and that surfaces as a FrameException.
			if(destFile.exists()) deleteFile(dest);
			
			try 
			{					
				debug("[MOVE] "+srcFile.getPath()+"->"+destFile.getPath());
				FileUtils.moveFile(srcFile, destFile);
			}
			catch (IOException e)
			{
				throw new FrameException("파일 이동 중 오류가 발생하였습니다.");
			}
		}
		
		return true;		
	}	
	/**
	 * 파일품 전체 경로명에서 파일이름만 추출한다.
	 * @param fileName : 대치 전체 파일명
	 * @return String : 파일이름
	 */
	public static String parseName(String fileName)
	{
		return FilenameUtils.getName(fileName);
	}	
	/**
	 * 파일품 전체 경로명에서 확장자를 제외한 파일이름만 추출한다.
	 * @param fileName : 파일 이름
	 * @return String : 파일이름 - 확장자를 뺀 파일이름
	 */
	public static String parseBase(String fileName)
	{
		return FilenameUtils.getBaseName(fileName);
	}	
	/**
	 * 파일품 전체 경로명에서 파일이름을 제외한 경로명만 추출한다.
	 * @param fileName : 파일 이름
	 * @return String : 파일이름 - 경로명만 추출
	 */
	public static String parsePath(String fileName)
	{
		return FilenameUtils.getFullPath(fileName);
	}
	/**
	 * 파일품 전체 경로명에서 확장자만 추출한다.
	 * @param fileName : 파일 이름
	 * @return String : 파일이름 - 확장자만 추출
	 */
	public static String parseExt(String fileName)
	{
		// The extension is returned without the leading dot.
		return FilenameUtils.getExtension(fileName);
	}
	/**
	 * 타겟 패스에 중복된 패스 구분자를 삭제한다.
	 * @param targetPath : 타겟 패쓰
	 * @return String : 중복 패스가 삭제된 패쓰
	 */
	public static String removeDuplicatedSeperators(String targetPath)
	{
		String result;
		result = FilenameUtils.normalize(targetPath);
		if(result == null) result = targetPath;
		// Example: "/data//logs" becomes "/data/logs", so joining a path that already ends in a
		// separator does not leave a doubled one.
		result = StrUtil.removeDuplicate(result, File.separatorChar);
		return result;
	}
	/**
	 * 마지막 숫자 suffix를 붙여준다.
	 * @param targetName : 타겟 패쓰
	 * @return String : 마지막 숫자 suffix를 붙인 타겟 파일명
	 * @throws FrameException 
	 */
	private static String appendNumberSuffix(String targetName) throws FrameException
	{		
		String checkStr = null;
		int check1;
		if(targetName == null) return null;
		// A name counts as already numbered only when its last "(" is past the first character and
		// the name ends in ")"; "report(3)" becomes "report(4)", while "report" and "(3)" both
		// gain " (1)".
		if((check1 = targetName.lastIndexOf("("))>0 && targetName.charAt(targetName.length()-1) == ')')
		{
			// The text between the last "(" and the final ")" decides whether the number is bumped
			// or a fresh " (1)" is appended.
			checkStr = targetName.substring(check1+1,targetName.length()-1);
			if(StringUtils.isNumeric(checkStr))
			{
				return (targetName.substring(0,check1)+"("+CalUtil.math(checkStr,'+',"1")+")");				
			}
			else
			{
				// A non-numeric bracket such as "memo(a)" keeps it and becomes "memo(a) (1)".
				return (targetName + " (1)");
			}			
		}
		else
		{
			return (targetName + " (1)");
		}		
	}
	/**
	 * 기본 리네이밍 정책을 만든다. 이름뒤에 '(기존숫자+1)++'를 붙이며, 연속된 중복명일 경우 자동으로 증가한다.
	 * @param targetName: 타겟 패쓰
	 * @return String : 리네이밍된 파일명
	 * @throws FrameException 
	 */
	public static String renameDefault(String targetName) throws FrameException
	{             
		// Example: "/tmp/a.txt" becomes "/tmp/a (1).txt"; if that exists, the recursion yields
		// "/tmp/a (2).txt", one call per name already taken; "/tmp/a" becomes "/tmp/a (1)".
		String rename = new StringBuilder().append(parsePath(targetName))	
											.append(appendNumberSuffix(parseBase(targetName)))
											.append(StrUtil.isEmpty(parseExt(targetName)) ? "" : ".")
											.append(parseExt(targetName)).toString();
		File renamedFile; 
		// Recursion stops at the first name that does not exist on disk, so the result is free at
		// the moment of the check.
		if((renamedFile = new File(rename)).exists()) rename = renameDefault(renamedFile.getPath());
		
		return rename;		
	}
	/**
	 * 타겟 파일/디렉터리의 파일 크기를 반환한다. (Byte) - 디렉터리일 경우 전체 사이즈를 출력한다.
	 * @param targetName: 타겟 파일명/디렉터리명
	 * @return long: 해당 파일의 사이즈 (-1일경우 없음.)
	 */
	public static long getSize(String targetName)
	{
		File file;
		// -1 signals a missing target; a directory reports the sum of all files beneath it.
		long size = -1;
		if((file = new File(targetName)).exists())
		{
			if(file.isDirectory()) size = FileUtils.sizeOfDirectory(file);
			else size = file.length();
		}
		
		return size;		
	}	
	/**
	 * Counts only regular files directly inside the directory, not subdirectories or nested files.
	 */
	public static int getFileCount(String targetPath)
	{
		return getFileList(targetPath).size();
	}
	/**
	 * 해당 드라이브의 남아있는 여유 공간을 반환한다.
	 * @param targetName: 타겟 파일명
	 * @throws FrameException 
	 */
	public static long freeSpaceKb(String targetName) throws FrameException
	{
		long size = 0;
		try {
			// The result is in kilobytes, not bytes.
			size = FileSystemUtils.freeSpaceKb(targetName);
		} catch (IOException e) {
			throw new FrameException("파일 시스템 용량을 확인하는 중 오류가 발생하였습니다.");
		}
		return size;		
	}	
	/**
	 * 디렉토리 내의 모든 디렉토리명을 배열로 얻어낸다. (디렉토리명 Only)
	 * @param targetPath: 디렉토리 이름
	 * @return ATO 디렉터리 파일 목록
	 */
	public static ATO getDirList(String targetPath)
	{
		return getDirList(targetPath,"*");
	}
	/**
	 * 디렉토리 내의 해당 조건에 해당하는 모든 디렉토리명을 배열로 얻어낸다. (디렉토리명 Only)
	 * @param targetPath: 디렉토리 이름
     * @param wildCard: 디렉터리 조건 (*등의 wildCard 매칭 가능, 기본 * = 모든 디렉터리 조회)
	 * @return ATO 디렉터리 파일 목록
	 */
	public static ATO getDirList(String targetPath, String wildCard)
	{
		// A null pattern means match everything; matching is on the entry name only and is
		// case-sensitive.
		if(wildCard == null) wildCard = "*";
		ATO ato = new ATO();
		// An empty path, a missing path or a non-directory all yield an empty ATO rather than an
		// error.
		if(StrUtil.isEmpty(targetPath)) return ato;
		File file = new File(targetPath);
		String[] ls = null;		
		if(file.isDirectory())
		{
			ls = file.list();
			if(ls == null) return ato;
			// Only direct children are listed; subdirectories are not searched.
			for(int i = 0; i < ls.length; i++)
			{
				if(new File(file, ls[i]).isDirectory())
				{
					if(FilenameUtils.wildcardMatch(ls[i], wildCard))
					{
						ato.add(ls[i]);
					}
				}
			}
			return ato;
			
		}
		else return ato;
	}
	/**
	 * 디렉토리 내의 모든 디렉토리를 배열로 얻어낸다. (디렉토리 패쓰)
	 * @param targetPath: 디렉토리 이름
	 * @return ATO 디렉터리 파일 목록
	 */
	public static ATO getDirPathList(String targetPath)
	{
		return getDirPathList(targetPath,"*");
	}
	/**
	 * 디렉토리 내의 해당 조건에 해당하는 모든 디렉토리를 배열로 얻어낸다. (디렉토리 패쓰)
	 * @param targetPath: 디렉토리 이름
     * @param wildCard: 디렉터리 조건 (*등의 wildCard 매칭 가능, 기본 * = 모든 디렉터리 조회)
	 * @return ATO 디렉터리 파일 목록
	 */
	public static ATO getDirPathList(String targetPath, String wildCard)
	{
		if(wildCard == null) wildCard = "*";
		ATO ato = new ATO();
		if(StrUtil.isEmpty(targetPath)) return ato;
		File file = new File(targetPath);
		String[] ls = null;		
		if(file.isDirectory())
		{
			ls = file.list();
			if(ls == null) return ato;
			for(int i = 0; i < ls.length; i++)
			{
				if(new File(file, ls[i]).isDirectory())
				{
					if(FilenameUtils.wildcardMatch(ls[i], wildCard))
					{
						// The parent path is joined with a separator and then normalized, so
						// "/data/" and "logs" give "/data/logs".
						String targetFilePath = targetPath+File.separator+ls[i];
						ato.add(removeDuplicatedSeperators(targetFilePath));
					}
				}
			}
			return ato;			
		}
		else return ato;
	}	
	/**
	 * 디렉토리 내의 모든 파일명을 배열로 얻어낸다. (파일명 Only)
	 * @param targetPath: 디렉토리 이름
	 * @return ATO 검색된 파일 목록
	 */
	public static ATO getFileList(String targetPath)
	{
		return getFileList(targetPath,"*");
	}
	/**
	 * 디렉토리 내의 해당 조건에 해당하는 모든 파일명을 배열로 얻어낸다. (파일명 Only)
	 * @param targetPath: 디렉토리 이름
     * @param wildCard: 파일명 조건 (*등 wildCard 매칭가능 기본 * = 모든 파일)
	 * @return ATO 검색된 파일 목록
	 */
	public static ATO getFileList(String targetPath, String wildCard)
	{
		if(wildCard == null) wildCard = "*";
		ATO ato = new ATO();
		if(StrUtil.isEmpty(targetPath)) return ato;
		File file = new File(targetPath);
		String[] ls = null;		
		if(file.isDirectory())
		{
			ls = file.list();
			if(ls == null) return ato;
			for(int i = 0; i < ls.length; i++)
			{
				if(new File(file, ls[i]).isFile())
				{
					if(FilenameUtils.wildcardMatch(ls[i], wildCard))
					{
						ato.add(ls[i]);
					}					
				}
			}
			return ato;			
		}
		else return ato;
	}
	/**
	 * 디렉토리 내의 모든 파일명을 배열로 얻어낸다. (파일 패쓰)
	 * @param targetPath: 디렉토리 이름
	 * @return ATO 검색된 파일 목록
	 */
	public static ATO getFilePathList(String targetPath)
	{
		return getFilePathList(targetPath,"*");
	}	
	/**
	 * 디렉토리 내의 해당 조건에 해당하는 모든 파일명을 배열로 얻어낸다. (파일 패쓰)
	 * @param targetPath: 디렉토리 이름
     * @param wildCard: 파일명 조건 (*등 wildCard 매칭가능 기본 * = 모든 파일)
	 * @return ATO 검색된 파일 목록
	 */
	public static ATO getFilePathList(String targetPath, String wildCard)
	{
		if(wildCard == null) wildCard = "*";
		ATO ato = new ATO();
		if(StrUtil.isEmpty(targetPath)) return ato;
		File file = new File(targetPath);
		String[] ls = null;		
		if(file.isDirectory())
		{
			ls = file.list();
			if(ls == null) return ato;
			for(int i = 0; i < ls.length; i++)
			{
				if(new File(file, ls[i]).isFile())
				{
					if(FilenameUtils.wildcardMatch(ls[i], wildCard))
					{
						String targetFilePath = targetPath+File.separator+ls[i];
						ato.add(removeDuplicatedSeperators(targetFilePath));
					}
				}
			}
			return ato;			
		}
		else
		{
			return ato;
		}
	}	
	/**
	 * Date String을 retrieve한다.
	 * @param fileName : 파일이름
	 * @return String : 파일의 최종 수정일자
	 */
	public static String getDateStr(String fileName)
	{
		File f;
		// File.lastModified returns 0 for a missing file, so such a file is formatted as the epoch
		// date.
		return DateUtil.dateToStr((f = new File(fileName)).lastModified(),"yyyy-MM-dd");
	}
	/**
	 * TimeStamp를 retrieve한다.
	 * @param fileName : 파일이름
	 * @return long : 파일의 최종 수정시간 long type
	 */
	public static long getTimeStamp(String fileName)
	{
		File f;
		// Milliseconds since the epoch; 0 when the file does not exist.
		return (f = new File(fileName)).lastModified();
	}
}
