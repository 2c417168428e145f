/*
 * Response message with uri 2022 holding an optional int result in presence slot 5 and a growable
 * array of nested UserInfo entries. Users have no presence flag: userCount is the list length, and
 * hasUsers is true only when it is above 0. On the wire, result comes first, then a user count in
 * place of the usual marker, then that many nested entries.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * 列出用户列表
 *
 *
 **/
public class UserListResp extends Packet {

    @SerializedName("result")
    private int result = 0;

    @SerializedName("users")
    private UserInfo[] users = new UserInfo[4];

    /**
     * Never exceeds capacity; getUser treats any index at or above it as absent.
     */
    private int userCount = 0;

    private int capacity = 4;

    public UserListResp() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2022);
    }

    public UserListResp setUser(int index, UserInfo user) {
        if (index >= this.capacity) {
            // The new size is twice index plus one. For example, capacity 4 and index 4 give 10
            // slots, so the index always fits.
            int i = (index + 1) * 2;
            UserInfo[] newUsers = new UserInfo[i];
            // Only the first userCount entries are copied; the remaining slots start as null.
            for (int j = 0; j < this.userCount; j++)
                newUsers[j] = this.users[j];
            this.users = newUsers;
            this.capacity = i;
        }
        this.users[index] = user;
        // Setting past the end extends the count, and skipped indices stay null. Setting index 6
        // on an empty list makes the count 7.
        if (this.userCount <= index)
            this.userCount = index + 1;
        return this;
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        if (!hasResult()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            WireCodec.writeInt(buffer, getResult());
        }
        if (!hasUsers()) {
            buffer.putInt(-1);
        } else {
            int j = getUserCount();
            // The count replaces the usual 1 marker. An empty list takes the -1 branch, since
            // hasUsers is false.
            buffer.putInt(j);
            for (int i = 0; i < j; i++)
                WireCodec.writeNested(buffer, getUser(i));
        }
    }

    public UserListResp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    public UserInfo getUser(int index) {
        return (index < 0 || index >= this.userCount) ? null : this.users[index];
    }

    public UserListResp clearResult() {
        presence[5] = false;
        return this;
    }

    /**
     * Nulls the used slots but keeps the array and its capacity.
     */
    public UserListResp clearUsers() {
        for (int i = 0; i < this.userCount; i++)
            this.users[i] = null;
        this.userCount = 0;
        return this;
    }

    public boolean hasResult() {
        return presence[5];
    }

    public boolean hasUsers() {
        return (this.userCount > 0);
    }

    public int getResult() {
        return presence[5] ? this.result : 0;
    }

    public int getUserCount() {
        return this.userCount;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        if (WireCodec.readInt(buffer) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(buffer));
        }
        // A non-negative count fills indices 0 to count minus 1 through setUser, growing the array
        // as needed. A count of 0 runs no iterations.
        int j = WireCodec.readInt(buffer);
        if (j < 0) {
            clearUsers();
        } else {
            for (int i = 0; i < j; i++)
                setUser(i, (UserInfo) WireCodec.readNested(buffer, new UserInfo()));
        }
    }
}
