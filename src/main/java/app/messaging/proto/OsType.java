/*
 * Numbered enum of client platforms, 0 to 3; getNumber returns the number fixed at construction.
 */
package app.messaging.proto;

import proto.NumberedEnum;

public enum OsType implements NumberedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int number;

    @Override
    public final int getNumber() {
        return this.number;
    }

    OsType(int number) {
        this.number = number;
    }
}
