// Replacement for cn.finalteam.galleryfinal's PhotoInfo, written from the app's calls: one picked
// photo, by the path of its copy in the app's cache.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
