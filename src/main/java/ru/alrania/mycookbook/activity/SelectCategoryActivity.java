/*
 * Shows every category in a swipeable, searchable list and returns the tapped one to the calling
 * screen as an activity result. A LiveData observer on categoryDao builds a new CategoryAdapter on
 * each emission, and the refresh gesture, search box and swipe options all act on whichever
 * adapter is current. A swipe to delete moves the category's recipes away, deletes the category
 * and removes its row at once. A swipe to edit opens EditCategoryActivity, and the add menu item
 * opens AddCategoryActivity.
 */
package ru.alrania.mycookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.adapters.CategoryAdapter;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.db.CookBookDB;
import ru.alrania.mycookbook.interfaces.CategoryDao;
import ru.alrania.mycookbook.interfaces.RecipeDao;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.swipe_utils.RecyclerSwipeHelper;

public class SelectCategoryActivity extends AppCompatActivity implements CategoryAdapter.OnItemClickListener {

    private RecyclerView rvCategory;
    /**
     * Both DAOs come from the shared CookBookDB instance in onCreate and are used directly on the
     * calling thread, except for the recipe updates in clickSwipeDeleteButton.
     */
    CategoryDao categoryDao;
    RecipeDao recipeDao;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerSwipeHelper swipeHelper;
    /**
     * Stays null until categoryDao's LiveData first emits, and is then replaced on every emission,
     * so code that may run earlier has to check it for null, as search does.
     */
    private CategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow reports android.R.id.home, which onOptionsItemSelected handles by closing
        // this screen with no result set.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        rvCategory = findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(SelectCategoryActivity.this));

        mSwipeRefreshLayout = findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        CookBookDB cookBookDB = AppDatabase.getInstance().getCookBookDB();
        categoryDao = cookBookDB.categoryDao();
        recipeDao = cookBookDB.recipeDao();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture only rebinds the rows the current adapter already holds and does not
                // query the database; fresh data arrives through the LiveData observer below.
                categoryAdapter.notifyDataSetChanged();
                Toast.makeText(SelectCategoryActivity.this, getResources().getString(R.string.text_list_refresh), Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Each emission builds a new adapter, so a filter typed into the search box is not applied
        // to the new list until the query text changes again.
        categoryDao.getAllCategories().observe(this, (List<Category> categories) -> {
            categoryAdapter = new CategoryAdapter(SelectCategoryActivity.this, categories);
            categoryAdapter.setOnItemClickListener(SelectCategoryActivity.this);
            rvCategory.setAdapter(categoryAdapter);
        });

        //рисуем swipe
        swipeHelper = new RecyclerSwipeHelper(this,rvCategory);
        // Both row-click callbacks are empty, so this helper acts only through the swipe options;
        // choosing a category is reported by the adapter through onItemClick.
        swipeHelper
                .setClickable(new RecyclerSwipeHelper.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setSwipeOptionViews(R.id.delete_task, R.id.edit_task)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerSwipeHelper.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        switch (viewID){
                            case R.id.delete_task:
                                clickSwipeDeleteButton(position);
                                break;
                            case R.id.edit_task:
                                Bundle bundle = new Bundle();
                                // The ID is passed under the key "categoryID", the key
                                // EditCategoryActivity is expected to read.
                                bundle.putInt("categoryID", categoryAdapter.getCategoryList().get(position).getId());
                                Intent intent = new Intent(SelectCategoryActivity.this, EditCategoryActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                        }
                    }
                });
    }

    /**
     * Reads the category ID at position before the row is removed, because removing it shifts the
     * positions of every later row. Recipe reassignment is asynchronous, while the category delete
     * and row removal run at once on the main thread.
     */
    private void clickSwipeDeleteButton(int position) {
        int numberCatID = categoryAdapter.getCategoryList().get(position).getId();

        // recipes of the deleted category are moved to category 0
        LiveData<List<Recipe>> liveDataRecipeListByNumberCatID = recipeDao.getRecipeByCategoryID(numberCatID);
        // The observer fires after this method returns and again on any later change to that
        // category's recipes while the activity is alive. Each recipe is rebuilt field by field,
        // then its category fields are overwritten.
        liveDataRecipeListByNumberCatID.observe(this, (recipes) -> {
            for (int i = 0; i < recipes.size(); i++) {
                Recipe recipe = new Recipe(recipes.get(i).getId(),
                        recipes.get(i).getTitle(),
                        recipes.get(i).getDecription(),
                        recipes.get(i).getCategoryID(),
                        recipes.get(i).getCategoryName(),
                        recipes.get(i).getTags(),
                        recipes.get(i).getPreparationTime(),
                        recipes.get(i).getCookTime(),
                        recipes.get(i).getDownTime(),
                        recipes.get(i).getAllTime(),
                        recipes.get(i).getPortions(),
                        recipes.get(i).getComments(),
                        recipes.get(i).getNutritionalValue(),
                        recipes.get(i).getDishes(),
                        recipes.get(i).getSource(),
                        recipes.get(i).getNations(),
                        recipes.get(i).getFavorites(),
                        recipes.get(i).getImage(),
                        recipes.get(i).getDate());
                recipe.setCategoryID(0);
                // The name comes from the string resource text_error_category, so reassigned
                // recipes show that label.
                recipe.setCategoryName(getResources().getString(R.string.text_error_category));
                // The update runs on the io scheduler, off the main thread, and its result is
                // delivered to the main thread and ignored by the empty consumer.
                Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return recipeDao.updateRecipe(recipe);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object s) throws Exception {
                            }
                        });
            }
        });

        // The ID is looked up again at the same position, which is still valid because the row is
        // removed only on the next step.
        categoryDao.deleteCategoryByID(categoryAdapter.getCategoryList().get(position).getId());

        // delete item from recycler view
        categoryAdapter.getCategoryList().remove(position);
        categoryAdapter.notifyItemRemoved(position);
        // With five rows and position 2 deleted, four remain, so rows from index 2 onward are
        // rebound and show their new positions.
        categoryAdapter.notifyItemRangeChanged(position, categoryAdapter.getItemCount());

        Snackbar snackbar = Snackbar
                .make(getWindow().getDecorView().getRootView(), getResources().getString(R.string.text_category_deleted), Snackbar.LENGTH_LONG);

        // No action is added to this snackbar, so only the text and its duration show.
        snackbar.setActionTextColor(getResources().getColor(R.color.colorWhite));
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe options react to touches only after the helper is attached here. It is removed
        // first, so a return to this screen does not attach it once more.
        rvCategory.removeOnItemTouchListener(swipeHelper);
        rvCategory.addOnItemTouchListener(swipeHelper);
    }

    /**
     * The caller gets RESULT_OK and an Intent with "categoryID" and "categoryName" in its extras;
     * it receives them only if it started this screen for a result.
     */
    @Override
    public void onItemClick(int categoryID, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putInt("categoryID", categoryID);
        bundle.putString("categoryName", categoryName);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_category_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The listener is attached when the menu is built, which can happen before the first
        // LiveData emission, so it must tolerate a null adapter.
        search(searchView);
        return true;
    }

    public void search(SearchView searchView){
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit action to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (categoryAdapter != null){
                    // Filtering happens on each change of the query text.
                    categoryAdapter.getFilter().filter(s);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Returning true here consumes the event, so super is not called for the up arrow.
                finish();
                return true;
            case R.id.actionAddCategory:
                startActivity(new Intent(SelectCategoryActivity.this, AddCategoryActivity.class));
                // Breaks to super rather than returning true; a new category reaches this list
                // through the LiveData observer, not through a result.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
