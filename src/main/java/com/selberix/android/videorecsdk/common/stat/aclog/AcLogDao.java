/*
 * Adapts AcLogDBManager to IAcLogPersist. add stores the bytes as a string row, fetchByteArray
 * returns rows older than the given time as bytes in id order, and remove deletes by the same
 * bound. Both conversions use the platform default charset, so the bytes round-trip unchanged only
 * for text that charset can encode.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import java.util.ArrayList;
import java.util.List;

/**
 * aclog 数据库持久化对接
 */

public class AcLogDao implements IAcLogPersist {

    public AcLogDao(){

    }

    @Override
    public void add(long insertTime, byte[] data) {
        AcLogRm acLogRm = new AcLogRm(insertTime,new String(data));
        AcLogDBManager.getInstance().insertAcLog(acLogRm);
    }

    @Override
    public List<byte[]> fetchByteArray(long insertTime) {
        List<AcLogRm> acLogRmList = AcLogDBManager.getInstance().queryAllSync(insertTime);
        int size = acLogRmList.size();
        List<byte[]> aclogList = new ArrayList<byte[]>(size);
        for(int i = 0;i<size;++i){
            AcLogRm acLogRm = acLogRmList.get(i);
            aclogList.add(acLogRm.data.getBytes());
        }
        return aclogList;
    }

    @Override
    public int remove(long insertTime) {
        return AcLogDBManager.getInstance().removeSync(insertTime);
    }
}
