/*
 * Launches the app through its launch intent and checks that the launcher's list shows two
 * categories stored beforehand. It then checks that tapping a row starts the recipe list for that
 * category. Data goes from the shared database singleton, through the launcher's list, into the
 * intent that the tap fires.
 */
package ru.alrania.mycookbook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.mycookbook.TestUtil.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.interfaces.CategoryDao;
import ru.alrania.mycookbook.models.Category;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsCategoriesAndOpensTheTappedOnesRecipes() throws Exception {
        CategoryDao categoryDao = AppDatabase.getInstance().getCookBookDB().categoryDao();
        categoryDao.insertCategory(new Category("Супы", null));
        categoryDao.insertCategory(new Category("Десерты", null));

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the manifest's launch intent rather than named
        // directly, so the test follows whichever activity the manifest marks as the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The list is taken as the first child of the content frame, so the test requires the
        // RecyclerView to be the root of the launcher's layout.
        RecyclerView rv = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Rows are bound asynchronously, so the test waits for both stored categories to be laid
        // out before reading any row.
        waitUntil(() -> rv.getChildCount() == 2);
        TextView second = rv.getChildAt(1).findViewById(R.id.txtCategory);
        assertEquals("Десерты", second.getText().toString());

        rv.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowRecipesByCategoryIDActivity.class.getName(), next.getComponent().getClassName());
        // The second inserted category is expected to carry ID 2 in the categoryID extra; the
        // default of 0 would mean the extra was never set.
        assertEquals(2, next.getIntExtra("categoryID", 0));
    }
}
