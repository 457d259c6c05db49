package unnamed;

/**
 * Label drawn in its own colour, given through setColor, such as the colour of the row's pie slice.
 */
public class ColorLabelWidget extends LabelWidget {
}
