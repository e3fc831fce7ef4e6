package com.syvitia.sdk.battle;

import java.io.File;

/**
 * 封装对战记录的基本信息
 *
 */
public class IGGBattleRecord {
    private String baseName;// 文件的baseName
    private File localFile;// 文件的本地路径

    /**
     * @param localFile File 本地封存的对战记录路径
     */
    public IGGBattleRecord(File localFile) {
        // The base name is taken once at construction, so renaming the file later does not change
        // uniqueName.
        baseName = localFile.getName();
        this.localFile = localFile;
    }

    /**
     * @return String 唯一的业务名字("br_" + baseName)
     */
    public String uniqueName() {
        return "br_" + baseName;
    }

    /**
     * @return String 文件的baseName
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * @return File 文件的本地路径
     */
    public File getLocalFile() {
        return localFile;
    }

}
