package com.example.Command.db.dao;

import com.example.Command.entity.MultimediaRecord;
import com.sqlite.core.dao.BaseDao;

/**
 * 语音/多媒体记录表，每个账号(设备)一张表，由 DaoFactory 按键创建。
 */
public class MultimediaDao extends BaseDao<MultimediaRecord> {

    public MultimediaDao() {
    }

    /**
     * 用 record 的内容更新与 oldRecord 同 id 的记录，返回更新的行数
     */
    public int updateRecord(MultimediaRecord record, MultimediaRecord oldRecord) {
        return update(record, new String[]{"id"}, new String[]{oldRecord.getId()});
    }
}
