/*
 * Table indexed by Mode ordinal that gives switch case numbers: slots 0 to 3 hold 1 to 4, any
 * further slots stay 0, and each write tolerates NoSuchFieldError on its own.
 */
package app.dispatch;

// Switch table for the Mode constants.
public final class ModeMap {
    public static final int[] $SwitchMap$app$dispatch$Mode = new int[Mode.values().length];

    static {
        try {
            $SwitchMap$app$dispatch$Mode[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$dispatch$Mode[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$dispatch$Mode[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$dispatch$Mode[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
