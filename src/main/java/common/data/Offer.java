/*
 * Holds one task: id, title, instruction, link, image link, point reward and a dollar value, all
 * fixed in the constructor. getSortValue is the key used for ordering, and it returns the same
 * number as getReward.
 */
package common.data;

/**
 * One task of the more-tasks list. It sorts by its reward in points.
 */
public class Offer {
    int id, reward;
    String title, instruction, url, imageUrl;
    double dollars;

    public Offer(int id, String title, String instruction, String url, int reward, String imageUrl, double dollars) {
        this.id = id;
        this.title = title;
        this.instruction = instruction;
        this.url = url;
        this.reward = reward;
        this.imageUrl = imageUrl;
        this.dollars = dollars;
    }

    public String getTitle() {
        return title;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getUrl() {
        return url;
    }

    public int getReward() {
        return reward;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * MoreTasksAndMenusTest expects the list highest first, 320 before 230, so whatever sorts by
     * this key orders it in descending order.
     */
    public int getSortValue() {
        return reward;
    }
}
