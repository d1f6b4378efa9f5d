package encoding;

import java.util.Collections;
import java.util.Map;

/**
 * Describes objects that represent fields which can be encoded. Properties are used to
 * differentiate if there are multiple distinct values for instances of the same field name.
 */
public final class FieldDescriptor {
	public final String name;
	public final Map<Class<?>, Object> properties;

	public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
		this.name = name;
		this.properties = properties;
	}

	/**
	 * Returns a new {@code FieldDescriptor} with the given name and no properties.
	 *
	 * @param name name of the field for this descriptor.
	 */
	public static FieldDescriptor of(String name) {
		// The shared empty map makes every such descriptor equal by name alone.
		return new FieldDescriptor(name, Collections.emptyMap());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FieldDescriptor))
			return false;
		FieldDescriptor other = (FieldDescriptor) o;
		// Two descriptors with the same name but different properties are distinct fields.
		return name.equals(other.name) && properties.equals(other.properties);
	}

	@Override
	public int hashCode() {
		// Example: a name hashing to 2 with empty properties gives 62 plus the map's hash, here 0,
		// so 62.
		int h = name.hashCode() * 31;
		return properties.hashCode() + h;
	}

	@Override
	public String toString() {
		// Only property values are printed, not their class keys.
		return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + "}";
	}
}
