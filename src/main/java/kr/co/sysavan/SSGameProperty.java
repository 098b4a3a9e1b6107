/*
 * Stores typed settings through SSPreferences and can encrypt them with Crypto using a seed of at
 * most 16 characters. In encrypt mode, every key and value is stored as an encrypted string, and
 * the int, double and bool accessors convert to and from text through setString and getString.
 * Otherwise each type uses its own preference call. The mode and the seed must be the same when
 * reading as when writing, because each call encrypts with the seed current at that time.
 */
package kr.co.sysavan;

import android.app.Application;

import kr.co.sysavan.common.AppContext;
import kr.co.sysavan.common.SSPreferences;

public class SSGameProperty {
    private static boolean mEncryptMode = false;
    /**
     * Seed used until setEncryptSeed replaces it.
     */
    private static String mDefaultSeed = "PLACEHOLDER_SEED";

    public static void setApplication(Application app) {
        AppContext.setApplication(app);
    }

    public static void setEncryptMode(boolean value) {
        mEncryptMode = value;
    }

    public static void setEncryptSeed(String value) {
        mDefaultSeed = value;
        // Longer seeds are cut to their first 16 characters; shorter ones are kept as they are.
        if(mDefaultSeed.length() > 16)
            mDefaultSeed = mDefaultSeed.substring(0, 16);
    }

    public static void setString(String key, String value) {
        if (mEncryptMode) {
            try {
                // Line breaks and spaces are stripped from the encrypted key so it can serve as a
                // preference name; getString strips them the same way, so lookups match. On any
                // exception nothing is stored.
                key = Crypto.encrypt(mDefaultSeed, key).replace("\n", "").replace("\r", "").replace(" ", "");
                value = Crypto.encrypt(mDefaultSeed, value);

                SSPreferences.putString(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SSPreferences.putString(key, value);
        }
    }

    public static String getString(String key, String def) {
        String retValue = def;

        if (mEncryptMode) {
            try {
                key = Crypto.encrypt(mDefaultSeed, key).replace("\n", "").replace("\r", "").replace(" ", "");
                // The default is encrypted as well, so for a missing key the lookup returns the
                // encrypted default, which decrypts back to def.
                def = Crypto.encrypt(mDefaultSeed, def);

                String t = SSPreferences.getString(key, def);
                // If encryption or decryption throws, retValue keeps the plain def.
                if (t != null) retValue = Crypto.decrypt(mDefaultSeed, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            retValue = SSPreferences.getString(key, def);
        }

        return retValue;
    }

    public static void setInt(String key, int value) {
        if (mEncryptMode) {
            setString(key, Integer.toString(value));
        } else {
            SSPreferences.putInt(key, value);
        }
    }

    public static int getInt(String key, int def) {
        int retValue = def;

        if (mEncryptMode) {
            try {
                // A stored value that is not a number falls back to def.
                retValue = Integer.parseInt(getString(key, Integer.toString(def)));
            } catch (Exception e) {
            }
        } else {
            retValue = SSPreferences.getInt(key, def);
        }

        return retValue;
    }

    public static void setDouble(String key, double value) {
        if (mEncryptMode) {
            setString(key, Double.toString(value));
        } else {
            // Stored as a float without encryption, so precision is lost; 0.1 reads back as about
            // 0.10000000149. Encrypt mode keeps the full double text.
            SSPreferences.putFloat(key, (float) value);
        }
    }

    public static double getDouble(String key, double def) {
        double retValue = def;

        if (mEncryptMode) {
            try {
                retValue = Double.parseDouble(getString(key, Double.toString(def)));
            } catch (Exception e) {
            }
        } else {
            retValue = (double) SSPreferences.getFloat(key, (float) def);
        }

        return retValue;
    }

    public static void setBool(String key, boolean value) {
        if (mEncryptMode) {
            setString(key, Boolean.toString(value));
        } else {
            SSPreferences.putBoolean(key, value);
        }
    }

    public static boolean getBool(String key, boolean def) {
        boolean retValue = def;

        if (mEncryptMode) {
            try {
                // parseBoolean never throws, and any text other than true (case ignored) reads as
                // false.
                retValue = Boolean.parseBoolean(getString(key, Boolean.toString(def)));
            } catch (Exception e) {
            }
        } else {
            retValue = SSPreferences.getBoolean(key, def);
        }

        return retValue;
    }

    public static void dump() {
        SSPreferences.dumpAll();
    }
}
