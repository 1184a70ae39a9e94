package ru.alrania.mycookbook.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A recipe of the cookbook. categoryID 0 means the recipe has no category (its category was
 * deleted); image is a file name under MyCookBook/images; favorites is 1 for a favourite, else 0.
 */
@Entity(tableName = "recipes")
public class Recipe {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String decription;
    private int categoryID;
    private String categoryName;
    private String tags;
    private String preparationTime;
    private String cookTime;
    private String downTime;
    private String allTime;
    private String portions;
    private String comments;
    private String nutritionalValue;
    private String dishes;
    private String source;
    private String nations;
    private int favorites;
    private String image;
    private String date;

    public Recipe(int id, String title, String decription, int categoryID, String categoryName, String tags, String preparationTime, String cookTime, String downTime, String allTime, String portions, String comments, String nutritionalValue, String dishes, String source, String nations, int favorites, String image, String date) {
        this.id = id;
        this.title = title;
        this.decription = decription;
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.tags = tags;
        this.preparationTime = preparationTime;
        this.cookTime = cookTime;
        this.downTime = downTime;
        this.allTime = allTime;
        this.portions = portions;
        this.comments = comments;
        this.nutritionalValue = nutritionalValue;
        this.dishes = dishes;
        this.source = source;
        this.nations = nations;
        this.favorites = favorites;
        this.image = image;
        this.date = date;
    }

    /**
     * A new recipe: id stays 0 until the table picks it on insert.
     */
    @Ignore
    public Recipe(String title, String decription, int categoryID, String categoryName, String tags, String preparationTime, String cookTime, String downTime, String allTime, String portions, String comments, String nutritionalValue, String dishes, String source, String nations, int favorites, String image, String date) {
        this(0, title, decription, categoryID, categoryName, tags, preparationTime, cookTime, downTime, allTime, portions, comments, nutritionalValue, dishes, source, nations, favorites, image, date);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDecription() {
        return decription;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTags() {
        return tags;
    }

    public String getPreparationTime() {
        return preparationTime;
    }

    public String getCookTime() {
        return cookTime;
    }

    public String getDownTime() {
        return downTime;
    }

    public String getAllTime() {
        return allTime;
    }

    public String getPortions() {
        return portions;
    }

    public String getComments() {
        return comments;
    }

    public String getNutritionalValue() {
        return nutritionalValue;
    }

    public String getDishes() {
        return dishes;
    }

    public String getSource() {
        return source;
    }

    public String getNations() {
        return nations;
    }

    public int getFavorites() {
        return favorites;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
