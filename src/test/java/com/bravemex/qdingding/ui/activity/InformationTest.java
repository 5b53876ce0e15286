/*
 * Drives the information screens in Robolectric against a local API server that is started before
 * and stopped after each test. The first test goes from the main screen's first-run overlay
 * through the discovery page to the article list, then on to an article's web page. The second
 * test replaces the server with one whose first article has no category, and checks that every
 * category page stops loading and shows its failure image. The server is kept in a field so a test
 * can swap it, and the @After stop then closes whichever server is current.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.fragment.FragmentFound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/** 资讯 from the discovery tab: the first category's articles, and an article opens its page. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void discoveryOpensArticlesAndAnArticleOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first-run overlay's button has to be pressed before the main layout shows. After
        // that the pager moves to page 3, the discovery page.
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(3);
        // Idling the main looper lets the pager create FragmentFound, so its view exists before
        // the click on the information row.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.fragment(main, FragmentFound.class).getView().findViewById(R.id.found_information).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityInformation.class.getName(), intent.getComponent().getClassName());

        // The intent recorded from the click is passed to a fresh controller, so the article
        // screen starts with exactly the extras the app gave it.
        ActivityInformation screen = Robolectric.buildActivity(ActivityInformation.class, intent).setup().get();
        View decor = screen.getWindow().getDecorView();
        AppRun.waitForText(screen, "如何培养宝宝的专注力");
        List<String> texts = AppRun.texts(decor);
        // Only the first category's articles are listed, so a title from another category must be
        // absent.
        assertTrue(texts.contains("一岁宝宝的语言发展"));
        assertFalse(texts.contains("宝宝挑食怎么办？"));

        // The matched text view sits somewhere inside its row. Walking up the parents until one
        // holds R.id.img reaches the row's image, which is the view that takes the touch.
        View row = AppRun.withText(decor, "如何培养宝宝的专注力");
        while (row.findViewById(R.id.img) == null) {
            row = (View) row.getParent();
        }
        AppRun.touch(row.findViewById(R.id.img));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started page carries the article's address under "url" and its title under "title".
        assertEquals("http://media.example:8080/webapp/article/2.html", page.getStringExtra("url"));
        assertEquals("如何培养宝宝的专注力", page.getStringExtra("title"));
    }

    /** A server error on the articles ends each category's loading with the failure mask. */
    @Test
    public void aServerErrorEndsEachCategorysLoading() throws Exception {
        // The default server is stopped before a seeded one replaces it in the field, so @After
        // stops the new one.
        server.stop();
        server = AppRun.startServer("articles-error", seed -> seed.getAsJsonArray("articles").get(0).getAsJsonObject().remove("category"));
        ActivityInformation screen = Robolectric.buildActivity(ActivityInformation.class).setup().get();
        List<Fragment> categories = screen.getSupportFragmentManager().getFragments();
        // One fragment is expected per category, four in all, and all of them are captured before
        // waiting.
        assertEquals(4, categories.size());
        // Waits until no category's progress bar is visible any more; only then is each failure
        // image checked.
        AppRun.waitFor(() -> {
            for (Fragment category : categories) {
                if (category.getView().findViewById(R.id.empty_progressbar).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        });
        for (Fragment category : categories) {
            assertEquals(View.VISIBLE, category.getView().findViewById(R.id.empty_nodata_image).getVisibility());
        }
    }
}
