/*
 * Pairs a name with an image held as an int rather than as a URL string, unlike the other home
 * beans.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class Main_Classify_GridView_Bean {

    private int image;
    private String name;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
