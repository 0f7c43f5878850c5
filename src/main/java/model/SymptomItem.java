package model;

/**
 * A row of the body symptom list, known by its type.
 */
public class SymptomItem {

    private int type;

    public SymptomItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
