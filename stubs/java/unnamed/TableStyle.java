// Stand-in for the markdown library's table theme (int: merged-class id).
package unnamed;

public class TableStyle {

    public int cellPadding;
    public int borderColor;
    public int borderWidth;
    public int oddRowColor;
    public int evenRowColor;

    public TableStyle(int id) { }
}
