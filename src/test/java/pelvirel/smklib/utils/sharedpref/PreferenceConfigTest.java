/*
 * Checks, under Robolectric's application context, that two configs got from getPreferenceConfig
 * read and write one store. Values set through the first after loadConfig are read back through
 * the second, and a removal and a clear made through the second show through the first. Each
 * getter's second argument is the default it gives once a key is gone.
 */
package pelvirel.smklib.utils.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preference store that every screen reads its user, student and centre from. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceConfigTest {

    @Test
    public void everyInstanceSharesTheStoreAndClearEmptiesIt() {
        Context context = RuntimeEnvironment.getApplication();
        SmkConfig config = PreferenceConfig.getPreferenceConfig(context);
        // Called on the first instance only, so the true isLoadConfig on the second shows that the
        // loaded state is shared as well as the values.
        config.loadConfig();
        config.setString(PreferenceUtil.USER_ID, "12");
        config.setBoolean("IS_LOGIN_SUCCESS", true);
        config.setInt(PreferenceUtil.MEMBERS, 2);

        SmkConfig other = PreferenceConfig.getPreferenceConfig(context);
        assertTrue(other.isLoadConfig());
        assertEquals("12", other.getString(PreferenceUtil.USER_ID, "0"));
        assertTrue(other.getBoolean("IS_LOGIN_SUCCESS", false));
        assertEquals(2, other.getInt(PreferenceUtil.MEMBERS, 0));

        other.remove(PreferenceUtil.USER_ID);
        assertEquals("0", config.getString(PreferenceUtil.USER_ID, "0"));
        // clear drops keys of every type: the boolean and the int set earlier fall back to their
        // defaults, false and 0.
        other.clear();
        assertFalse(config.getBoolean("IS_LOGIN_SUCCESS", false));
        assertEquals(0, config.getInt(PreferenceUtil.MEMBERS, 0));
    }
}
