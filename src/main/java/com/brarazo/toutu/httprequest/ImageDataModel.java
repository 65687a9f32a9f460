package com.brarazo.toutu.httprequest;

public class ImageDataModel implements IDataModel {

    private String dataModelUrl;

    /**
     * Only URLs on the "cos.ap-shanghai.myqcloud" host are rewritten. For example, width 200
     * appends "/width200", and width 0 adds no suffix.
     */
    public ImageDataModel(String dataModelUrl) {
        this.dataModelUrl = dataModelUrl;
    }

    @Override
    public String buildDataModelUrl(int width) {
        if (dataModelUrl != null && dataModelUrl.contains("cos.ap-shanghai.myqcloud")) {
            // The stored URL stays as given, so every call rewrites it the same way.
            String url = dataModelUrl.replace("cos.ap-shanghai.myqcloud", "picsh.myqcloud");
            if (width != 0) {
                return url + "/width" + width;
            } else {
                return url;
            }
        } else {
            return dataModelUrl;
        }
    }
}
