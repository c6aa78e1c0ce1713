/*
 * Holds one catalogue entry: display name, cost in points and an Android drawable resource ID for
 * its icon. In RewardsTest, the 600-point PayPal Cash card is passed on as "$3 PayPal Cash".
 */
package core.data;

/**
 * One reward of the catalogue: its name ("amount word word"), its cost in points and its icon.
 */
public class RewardItem {
    String name;
    int points, imageResId;

    public RewardItem(String name, int points, int imageResId) {
        this.name = name;
        this.points = points;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getImageResId() {
        return imageResId;
    }
}
