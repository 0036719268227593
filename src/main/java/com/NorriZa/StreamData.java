package com.NorriZa;

import android.content.Context;

import com.NorriZa.History.Record;
import com.NorriZa.History.WriteXML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class StreamData {

    public static Context mContext; //context

    public static final int OWSP = 0;
    public static final int ZSLB = 1;
    public static final int HBGK = 2;
    public static final int RMSX = 3;
    public static final int HZXM = 4;
    public static final int ZHAL = 5;
    public static final int ZSXW = 6;
    public static final int HZDH = 7;
    public static final int OWSPOLD = 100;
    public static final int OWSPOLDVOD = 101;

    public static String ConfigXmlBaseName = "ConfigXml.xml"; //设置文件 xml
    public static String RecordXmlBaseName = "History.xml";//历史播放记录文件
    public static String FavoriteXmlBaseName = "Favorite.xml";//历史收藏播放文件

    /**
     * Relative names; HistoryList points RecordXmlname and FavoriteXmlname at the app's files
     * folder at start. Callers building File objects from these use them as given.
     */
    public static String ConfigXmlname = "ConfigXml.xml"; //设置文件 xml
    public static String RecordXmlname = "History.xml";//历史播放记录文件
    public static String FavoriteXmlname = "Favorite.xml";//历史收藏播放文件


    public static String versionName = "0.0.0"; //版本号

    public static final String STR_STATUS_READY = "Ready";
    /**
     * These hold the entry currently being edited or played; Settings copies them into its fields
     * on open.
     */
    public static String ADDRESS = ""; //EditText保留服务器地址信息
    public static String PORT = "80"; //EditText保留端口号信息
    public static String USERID = ""; //EditText保留用户名信息
    public static String PASSWORD = ""; //EditText保留密码信息
    public static String SHOWNAME = ""; //EditText显示名称
    /**
     * Kept as text; Settings accepts only values from 1 to 32.
     */
    public static String MaxChannel = "32"; //最大通道数
    /**
     * "1" marks DVR mode, "0" the normal address/port mode.
     */
    public static String isAutoMode = "0";
    public static int CurrentChannel = 0; //EditText当前播放的通道号

    public static String STR_URL = "";

    /**
     * Shared by all screens; an entry's position in this list is what Settings receives as its
     * Param extra.
     */
    public static List<Record> myHistoryRecList = new ArrayList<Record>();
    public static List<Record> myFavoriteRecList = new ArrayList<Record>();

    public static int StreamParserType = 0;                  //0:H.264、 1:MPEG4
    public static int MediaStreamType = 1;                      // 0: streaming  1: Local playing


    /**
     * Rewrites the whole history file from myHistoryRecList; the writer is closed either way, and
     * exceptions are printed and otherwise ignored.
     */
    public static void saveRecord() {
        try {
            File mfile = new File(StreamData.RecordXmlname);
            if (!mfile.exists()) {
                mfile.createNewFile();
            }
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(mfile));
            try {
                WriteXML.Writeback(StreamData.myHistoryRecList, writer);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
