/*
 * Serializable contract shared by CauseDTO and EffectDTO. It holds a master and a system MTO, plus
 * keyed collections of MTO, ATO and LTO entries. Each collection has put and get, plain and sorted
 * Nexter iteration, a size count and a getter that returns it as an MTO. Scalar values go in
 * through typed put overloads and come back through String get, getDefault and Object accessors.
 */
package com.alvozo.fw.ff.dto;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;

import java.io.Serializable;

/**
 * Because this extends Serializable, anything an implementation stores has to be serializable too,
 * or writing the DTO out fails.
 */
public interface CommonDTO extends Serializable {

    public MTO getMaster();

    public void setMaster(final MTO master);

    public MTO getSystem();

    public void setSystem(final MTO system);

    public void putMTO(String key, MTO value);

    public MTO getMTO(String key);

    public void putATO(String key, ATO value);

    public ATO getATO(String key);

    public ATO findATO(String key);

    public void putLTO(String key, LTO value);

    public LTO getLTO(String key);

    public Nexter getNexterMTO();

    public Nexter getNexterATO();

    public Nexter getNexterLTO();

    public Nexter getSortedNexterMTO();

    public Nexter getSortedNexterATO();

    public Nexter getSortedNexterLTO();

    public int getSizeMTO();

    public int getSizeATO();

    public int getSizeLTO();

    /**
     * The String, int, long, char and boolean overloads share one key space, and get returns
     * String whichever overload stored the value.
     */
    public void put(String key, String value);

    public void put(String key, int value);

    public void put(String key, long value);

    public void put(String key, char value);

    public void put(String key, boolean value);

    public String get(String key);

    public String getDefault(String key, String defaultVal);

    public String getDefault(String key);

    public void putObject(String key, Object obj);

    public Object getObject(String key);

    public void remove(String key);

    public String toString();

    public String getSizeInfo();

    public MTO getAtoSet();

    public MTO getMtoSet();

    public MTO getLtoSet();
}
