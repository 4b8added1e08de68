/*
 * Describes one file that was picked or uploaded: its local path and, after upload, its remote
 * address, plus name, size, a type defined by the caller and an audio duration. The JSONObject
 * constructor and fileInfoToJsonObj convert name, path, url and size to and from snake_case JSON
 * keys. Those four fields survive a round trip through JSON, while fileType and duration are not
 * written and come back as 0.
 */
package com.symevia.yys.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 选择/上传的文件:本地路径 filePath,上传后的地址 fileUrl。
 * 在 JSON 里(表单的图片列表等)用 file_url、file_name、file_size、file_path 表示。
 */
public class FileInfoBean implements Serializable {
    private String fileName;
    private String filePath; //本地路径
    private String fileUrl; //上传后的地址
    /**
     * Kept as a string, as received; no unit or format is enforced.
     */
    private String fileSize;
    private int fileType; //文件类型,由调用方约定 (如 AddShareActivity: 1图片 2文件 3视频 4封面)
    private int duration; //音频时长

    public FileInfoBean() {
    }

    public FileInfoBean(JSONObject json) {
        // fastjson's getString gives null for a missing key, so a partial object yields a bean
        // with those fields null.
        this.fileUrl = json.getString("file_url");
        this.fileName = json.getString("file_name");
        this.fileSize = json.getString("file_size");
        this.filePath = json.getString("file_path");
    }

    /**
     * 与 FileInfoBean(JSONObject) 相反
     */
    public JSONObject fileInfoToJsonObj() {
        JSONObject json = new JSONObject();
        json.put("file_url", fileUrl);
        json.put("file_name", fileName);
        json.put("file_size", fileSize);
        json.put("file_path", filePath);
        return json;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
