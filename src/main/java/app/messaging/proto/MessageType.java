/*
 * Numbered enum of message kinds, 0 to 3; getNumber returns the number each constant was built
 * with.
 */
package app.messaging.proto;

import proto.NumberedEnum;

public enum MessageType implements NumberedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int number;

    @Override
    public final int getNumber() {
        return this.number;
    }

    MessageType(int number) {
        this.number = number;
    }
}
