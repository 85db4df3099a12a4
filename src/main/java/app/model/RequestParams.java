package app.model;

public class RequestParams {
    public String name;
    public String value;
    public String type;
}
