package cn.garlefen.nimlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command between the app and a doorbell, sent as JSON in a custom notification (or built from
 * a push): its type, the command, a text flag (e.g. a picture's address) and a number flag (e.g.
 * 1 = yes, 0 = refused).
 */
public class CommandJson implements Parcelable {
    private String commandType;
    private String command;
    private String flag;
    private int flag2;

    public CommandJson() {
    }

    public CommandJson(String commandType, String command, String flag, int flag2) {
        this.commandType = commandType;
        this.command = command;
        this.flag = flag;
        this.flag2 = flag2;
    }

    protected CommandJson(Parcel in) {
        commandType = in.readString();
        command = in.readString();
        flag = in.readString();
        flag2 = in.readInt();
    }

    public static final Creator<CommandJson> CREATOR = new Creator<CommandJson>() {
        @Override
        public CommandJson createFromParcel(Parcel in) {
            return new CommandJson(in);
        }

        @Override
        public CommandJson[] newArray(int size) {
            return new CommandJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commandType);
        dest.writeString(command);
        dest.writeString(flag);
        dest.writeInt(flag2);
    }

    public String getCommandType() {
        return commandType;
    }

    public String getCommand() {
        return command;
    }

    public String getFlag() {
        return flag;
    }

    public int getFlag2() {
        return flag2;
    }

    @Override
    public String toString() {
        return "CommandJson{commandType=" + commandType + ", command=" + command + ", flag=" + flag + ", flag2=" + flag2 + "}";
    }
}
