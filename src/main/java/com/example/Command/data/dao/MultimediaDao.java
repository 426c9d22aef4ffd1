package com.example.Command.data.dao;

/**
 * 语音/多媒体记录表，即 com.example.Command.db.dao.MultimediaDao。
 */
public class MultimediaDao extends com.example.Command.db.dao.MultimediaDao {

    public MultimediaDao() {
    }
}
