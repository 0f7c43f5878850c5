package choice;

/**
 * One option of a day's choice list (intercourse protection, ovulation evidence). choose is 1
 * when the option is marked; hasML tells that the marking came from a stored record.
 */
public class CalendarChoice {
    private String title;
    private int choose;
    private boolean hasML;
    private int img;

    public CalendarChoice(String title, int choose) {
        this.title = title;
        this.choose = choose;
    }

    public CalendarChoice(String title, int choose, boolean hasML) {
        this(title, choose);
        this.hasML = hasML;
    }

    public int getChoose() {
        return choose;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasML() {
        return hasML;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    public void setHasML(boolean hasML) {
        this.hasML = hasML;
    }
}
