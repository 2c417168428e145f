/*
 * Response under uri 2028 holding an optional int result, a list of nested UserInfo records and a
 * list of int voice rates. Result uses presence slot 5. Each list uses its own growable array and
 * count, and counts as present when its count is above zero. writeBytes emits result, users, then
 * voice rates, each as -1 when absent or as a count followed by entries. Users are written as
 * nested blocks, rates as ints. readBytes follows the same order. The two lists keep separate
 * counts, and nothing here makes them the same length.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class VoiceRateUsersResp extends Packet {
    @SerializedName("result")
  
    private int result = 0;
    @SerializedName("users")
  
    private UserInfo[] users = new UserInfo[4];
    /**
     * Logical length of users; the capacity tracks users.length and only changes when setUser
     * grows the array.
     */
    private int usersCount = 0;
    private int usersCapacity = 4;
    @SerializedName("voice_rates")
  
    private int[] voiceRates = new int[4];
    private int voiceRatesCount = 0;
    private int voiceRatesCapacity = 4;

    public VoiceRateUsersResp() {
        super();
        presence = new boolean[8];
        for (int i = 0; i < 8; i++) {
            presence[i] = false;
        }
        setUri(2028);
    }

    public VoiceRateUsersResp setUser(int index, UserInfo value) {
        // Growth matches the int lists: at capacity 4, setUser(5, u) allocates 12 slots and copies
        // the existing references, not the UserInfo objects.
        if (index >= usersCapacity) {
            int size = (index + 1) * 2;
            UserInfo tmp[] = new UserInfo[size];
            for (int i = 0; i < usersCount; i++) { tmp[i] = users[i]; }
            users = tmp;
            usersCapacity = size;
        }

        users[index] = value;

        // Setting beyond the end raises the count, and skipped slots hold null, which getUser then
        // returns.
        if (usersCount <= index) {
            usersCount = index + 1;
        }

        return this;
    }

    @Override
    public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
        super.writeBytes(byteBuffer);

        if (!hasResult()) {
            byteBuffer.putInt(-1);
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeInt(byteBuffer, getResult());
        }
        // An empty users list is written as -1, the same as absent.
        if (!hasUsers()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getUsersCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                // Each user goes through WireCodec.writeNested with whatever getUser returns for
                // that index.
                WireCodec.writeNested(byteBuffer, getUser(i));
                i = i + 1;
            }
        }
        if (!hasVoiceRates()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getVoiceRatesCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getVoiceRate(i));
                i = i + 1;
            }
        }
    }

    public VoiceRateUsersResp setResult(int val) {
        result = val;
        presence[5] = true;
        return this;
    }

    public UserInfo getUser(int index) {
        if (index < 0 || index >= usersCount) {
            // Out-of-range indexes return null for users, unlike the int getters, which return 0.
            return null;
        }
        return users[index];
    }

    public int getVoiceRate(int index) {
        if (index < 0 || index >= voiceRatesCount) {
            return 0;
        }
        return voiceRates[index];
    }

    public VoiceRateUsersResp clearResult() {
        presence[5] = false;
        return this;
    }

    public VoiceRateUsersResp clearUsers() {
        // Nulling the used slots drops the references while keeping the allocated array.
        for (int i = 0; i < usersCount; i++) { users[i] = null; }
        usersCount = 0;
        return this;
    }

    public VoiceRateUsersResp clearVoiceRates() {
        for (int i = 0; i < voiceRatesCount; i++) { voiceRates[i] = 0; }
        voiceRatesCount = 0;
        return this;
    }

    public boolean hasResult() { return presence[5]; }
    public boolean hasUsers() { return (usersCount > 0);}
    public boolean hasVoiceRates() { return (voiceRatesCount > 0);}

    public int getResult() {return presence[5] ? result : 0;}

    public int getUsersCount() {return usersCount;}
    public int getVoiceRatesCount() {return voiceRatesCount;}

    public VoiceRateUsersResp setVoiceRate(int index, int value) {
        if (index >= voiceRatesCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < voiceRatesCount; i++) { tmp[i] = voiceRates[i]; }
            voiceRates = tmp;
            voiceRatesCapacity = size;
        }

        voiceRates[index] = value;

        if (voiceRatesCount <= index) {
            voiceRatesCount = index + 1;
        }

        return this;
    }

    private static void requireRemaining(ByteBuffer byteBuffer, int count) {
        if (count > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
    }

    /**
     * Reads mirror writeBytes: result, then users, then voice rates, each preceded by its marker
     * or count.
     */
    @Override
    public void readBytes(ByteBuffer byteBuffer) throws _Exception {
        super.readBytes(byteBuffer);

        int tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(byteBuffer));
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearUsers();
        } else {
            // A users count above the bytes left throws BufferUnderflowException before any
            // UserInfo is created; for example, a count of 50 with 20 bytes remaining fails here.
            requireRemaining(byteBuffer, tmp);
            for (int i = 0; i < tmp; i++) {
                // Each element is decoded into a new UserInfo, so entries never share an instance,
                // and existing entries are overwritten from index 0.
                setUser(i, (UserInfo)WireCodec.readNested(byteBuffer, new UserInfo()));
            }
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearVoiceRates();
        } else {
            // The same up-front count check guards the rate list, whose entries are plain ints.
            requireRemaining(byteBuffer, tmp);
            for (int i = 0; i < tmp; i++) {
                setVoiceRate(i, WireCodec.readInt(byteBuffer));
            }
        }
    }
}
