// Stand-in for the markdown library's Prop: a named key into the render props.
package unnamed;

public class PropKey {

    private final String name;

    public PropKey(String name) {
        this.name = name;
    }

    public Object require(RenderProps props) {
        Object value = ((MapBuilder) props).entries.get(this);
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }

    public void set(RenderProps props, Object value) {
        if (value == null) {
            ((MapBuilder) props).entries.remove(this);
        } else {
            ((MapBuilder) props).entries.put(this, value);
        }
    }
}
