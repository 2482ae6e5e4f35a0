/*
 * Holds one stored round as a greenDAO entity. The generated SchulteDaoEntityDao maps each field
 * to a column of SCHULTE_DAO_ENTITY, reading through the nine-argument constructor and writing
 * through the getters. The id is null until the row is inserted, and then the DAO sets it from the
 * new row id. The string constants are the values written into schulteType, refreshType and
 * completeType, so queries that filter on those columns must use the same strings.
 */
package com.sun.schulte.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One finished (or timed-out) round, as stored by the three modes and read by the statistics.
 */
@Entity
public class SchulteDaoEntity {

    public static final String SCHULTER_TYPE_STANDARD = "standard";
    public static final String SCHULTER_TYPE_CHALLENGE = "challenge";
    public static final String SCHULTER_TYPE_VS = "vs";

    public static final String SCHULTER_REFRESH_TYPE_REFRESH = "refresh";

    public static final String SCHULTER_COMPLETE_TYPE_COMPLETE = "complete";
    public static final String SCHULTER_COMPLETE_TYPE_NO_COMPLETE = "no_complete";

    /**
     * A boxed Long, so null means the entity is not yet stored and SQLite picks the AUTOINCREMENT
     * key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userName;
    private long userId;
    private int schulteRow;
    private String schulteType;
    private String refreshType;
    private String completeType;
    /**
     * In milliseconds: ChallengeModeTest expects 10000 for a round that ran out its 10-second
     * limit.
     */
    private long completeTime;
    private long timestamp;

    /**
     * The argument order matches columns 0 to 8 as read by SchulteDaoEntityDao.readEntity.
     * Reordering same-typed parameters, such as the three strings or the longs, would silently
     * swap values.
     */
    public SchulteDaoEntity(Long id, String userName, long userId, int schulteRow, String schulteType,
            String refreshType, String completeType, long completeTime, long timestamp) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.schulteRow = schulteRow;
        this.schulteType = schulteType;
        this.refreshType = refreshType;
        this.completeType = completeType;
        this.completeTime = completeTime;
        this.timestamp = timestamp;
    }

    /**
     * Lets callers build an entity field by field with the setters; its id stays null, so an
     * insert assigns a new one.
     */
    public SchulteDaoEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSchulteRow() {
        return this.schulteRow;
    }

    public void setSchulteRow(int schulteRow) {
        this.schulteRow = schulteRow;
    }

    public String getSchulteType() {
        return this.schulteType;
    }

    public void setSchulteType(String schulteType) {
        this.schulteType = schulteType;
    }

    public String getRefreshType() {
        return this.refreshType;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }

    public String getCompleteType() {
        return this.completeType;
    }

    public void setCompleteType(String completeType) {
        this.completeType = completeType;
    }

    public long getCompleteTime() {
        return this.completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
