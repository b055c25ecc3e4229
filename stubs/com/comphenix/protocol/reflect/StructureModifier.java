// Stand-in for ProtocolLib's StructureModifier: reads a packet's fields of one type by index.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {

	private final List<T> fields;

	public StructureModifier(List<T> fields) {
		this.fields = fields;
	}

	public T read(int fieldIndex) {
		return fields.get(fieldIndex);
	}
}
