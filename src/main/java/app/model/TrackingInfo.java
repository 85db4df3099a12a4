package app.model;

import java.io.Serializable;

public class TrackingInfo implements Serializable {

    public String label, model, deviceId, advertisingId;

    public TrackingInfo(String deviceId, String advertisingId, String model, String label) {
        this.deviceId = deviceId;
        this.advertisingId = advertisingId;
        this.model = model;
        this.label = label;
    }
}
