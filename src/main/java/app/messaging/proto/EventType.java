/*
 * Numbered enum of message event kinds, 0 to 2; getNumber returns the number each constant was
 * built with.
 */
package app.messaging.proto;

import proto.NumberedEnum;

public enum EventType implements NumberedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int number;

    @Override
    public final int getNumber() {
        return this.number;
    }

    EventType(int number) {
        this.number = number;
    }
}
