package com.alvozo.fw.web.util;

import com.alvozo.fw.web.data.file.SendFileData;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 파일 다운로드 응답 헤더 설정. Headers must be set before the first body byte is written.
 */
public class DownloadFileUtil {

    /**
     * SendFileData 의 파일명과 크기(-1 이면 미상)로 다운로드 헤더를 설정한다.
     */
    public static void setHttpHeader(HttpServletRequest request, HttpServletResponse response, SendFileData fileData) {
        setHttpHeader(request, response, fileData.getFileName(), fileData.getSize());
    }

    /**
     * 첨부파일 다운로드 헤더를 설정한다. The name is sent URL-encoded in UTF-8 (spaces as %20), both as
     * filename and as the RFC 6266 filename*, which every current browser decodes, so the request's
     * User-Agent is not consulted. Content-Length is set only when size >= 0.
     */
    public static void setHttpHeader(HttpServletRequest request, HttpServletResponse response, String fileName, long size) {
        String encoded = URLEncoder.encode(fileName == null ? "download" : fileName, StandardCharsets.UTF_8).replace("+", "%20");

        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
        if (size >= 0) {
            response.setHeader("Content-Length", String.valueOf(size));
        }
    }
}
