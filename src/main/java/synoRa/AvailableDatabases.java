/*
 * Lists the two supported database products with display names, and turns a display name back into
 * its constant.
 */
package synoRa;

public enum AvailableDatabases
{
    MS_ACCESS("MS Access"), MS_SQL_SERVER("MS SQL Server");

    private String name;

    private AvailableDatabases(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }


    /**
     * The match ignores case, so "ms access" gives MS_ACCESS; an unknown name or null throws
     * IllegalArgumentException with no message.
     */
    public static AvailableDatabases getByName(String name)
    {
        for (AvailableDatabases adb : AvailableDatabases.values())
        {
            if (adb.getName().equalsIgnoreCase(name))
            {
                return adb;
            }
        }
        throw new IllegalArgumentException();
    }
}
