// Stand-in for the game's AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeSupplier {
	private final Map<Attributes, Double> values;

	private AttributeSupplier(Map<Attributes, Double> values) { this.values = values; }
	public static Builder builder() { return new Builder(); }
	/**
	 * A missing attribute falls back to a default here; the game throws instead.
	 */
	public double getValue(Attributes attribute) { return values.getOrDefault(attribute, attribute.defaultValue); }

	public static class Builder {
		private final Map<Attributes, Double> values = new HashMap<>();

		public Builder add(Attributes attribute, double value) {
			values.put(attribute, value);
			return this;
		}

		public AttributeSupplier build() { return new AttributeSupplier(values); }
	}
}
