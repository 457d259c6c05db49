package unnamed;

public class ValueHolder
{
    public String title;
    public int width;
    public int height;
}
