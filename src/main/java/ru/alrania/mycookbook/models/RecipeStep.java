package ru.alrania.mycookbook.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "recipesteps")
public class RecipeStep {

    /**
     * For steps made in code for a known recipe; stepID stays 0, which the insert turns into NULL
     * so the database assigns the key.
     */
    @Ignore
    public RecipeStep(int recipeID,String stepTitle, String stepDescription, String stepComments, String stepImg1, String stepImg2, String stepImg3) {
        this.recipeID = recipeID;
        this.stepTitle = stepTitle;
        this.stepDescription = stepDescription;
        this.stepComments = stepComments;
        this.stepImg1 = stepImg1;
        this.stepImg2 = stepImg2;
        this.stepImg3 = stepImg3;
    }

    /**
     * Constructor Room uses when reading rows; stepID and recipeID stay 0 until their setters run.
     */
    public RecipeStep(String stepTitle, String stepDescription, String stepComments, String stepImg1, String stepImg2, String stepImg3) {
        this.stepTitle = stepTitle;
        this.stepDescription = stepDescription;
        this.stepComments = stepComments;
        this.stepImg1 = stepImg1;
        this.stepImg2 = stepImg2;
        this.stepImg3 = stepImg3;
    }

    /**
     * A value of 0 means not yet stored: inserting maps it to NULL and the database picks the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int stepID;
    private int recipeID;
    private String stepTitle;
    private String stepDescription;
    private String stepComments;
    private String stepImg1;
    private String stepImg2;
    private String stepImg3;

    public int getStepID() {
        return stepID;
    }

    public void setStepID(int stepID) {
        this.stepID = stepID;
    }

    public int getRecipeID() {
        return recipeID;
    }

    public void setRecipeID(int recipeID) {
        this.recipeID = recipeID;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public String getStepDescription() {
        return stepDescription;
    }

    public void setStepDescription(String stepDescription) {
        this.stepDescription = stepDescription;
    }

    public String getStepComments() {
        return stepComments;
    }

    public void setStepComments(String stepComments) {
        this.stepComments = stepComments;
    }

    public String getStepImg1() {
        return stepImg1;
    }

    public void setStepImg1(String stepImg1) {
        this.stepImg1 = stepImg1;
    }

    public String getStepImg2() {
        return stepImg2;
    }

    public void setStepImg2(String stepImg2) {
        this.stepImg2 = stepImg2;
    }

    public String getStepImg3() {
        return stepImg3;
    }

    public void setStepImg3(String stepImg3) {
        this.stepImg3 = stepImg3;
    }
}
