/*
 * Serializable message tagged "Color" that carries a single int color value.
 */
package cghy.chronoMax.system.messages;

public class ColorMessage implements Message {
    public int color;

    public ColorMessage (int color) {
        this.color = color;
    }


    @Override
    public String getType () {
        return "Color";
    }


}
