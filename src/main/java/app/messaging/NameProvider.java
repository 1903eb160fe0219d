/*
 * Declares one method that returns a label string for a given Android Context.
 */
package app.messaging;

import android.content.Context;

public interface NameProvider {
    String getLabel(Context context);
}
