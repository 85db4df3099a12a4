/*
 * A plain holder for a country's id, name and code strings.
 */
package app.model;

public class Country {
    public String id;
    public String name;
    public String code;
}
