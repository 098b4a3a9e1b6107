package kr.co.sysavan.sspatcher;

/**
 * One key/value pair as stored by a package's data provider.
 */
public class KeyValueRow {
    public final String packageName;
    public final String key;
    public final String value;

    /**
     * Every field is final and set only here.
     */
    public KeyValueRow(String packageName, String key, String value) {
        this.packageName = packageName;
        this.key = key;
        this.value = value;
    }
}
