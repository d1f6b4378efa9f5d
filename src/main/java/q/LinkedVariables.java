/*
 * Stores a sparse row of float coefficients as a singly linked list threaded through three
 * parallel arrays, with nodes in ascending variable id order. Each node is a slot index.
 * variableIds and values hold the data, and nextIndices holds the link, with -1 ending the list. A
 * slot released by remove is marked with id -1 so a later insert can reuse it. The tail and full
 * fields pick the next slot to use, and the arrays double in size when no slot is free. Linking a
 * new variable increments its usageCount and calls addRow. Ids index into the shared
 * system.variables array to get the SolverVariable back.
 */
package q;

import D.UrlUtils;

import O1.SolverCache;

import java.util.Arrays;

/**
 * Variable coefficients of a row, kept as a linked list sorted by variable id inside parallel arrays.
 */
public final class LinkedVariables implements ArrayRow.Variables {
	
	public final ArrayRow row;
	public final SolverCache system;
	public int size = 0;
	/**
	 * Current length of all three arrays, doubled on growth: 8, 16, 32 and so on.
	 */
	public int capacity = 8;
	public int[] variableIds;
	public int[] nextIndices;
	public float[] values;
	/**
	 * Slot of the node with the smallest id, or -1 when the row is empty.
	 */
	public int head = -1;
	/**
	 * Before the arrays fill up, this is the highest slot used so far, so tail + 1 is the next
	 * fresh slot. Once full, it points at a slot that may have been released.
	 */
	public int tail = -1;
	public boolean full;
	
	public LinkedVariables(ArrayRow row, SolverCache cache) {
		this.full = false;
		this.variableIds = new int[this.capacity];
		this.nextIndices = new int[this.capacity];
		this.values = new float[this.capacity];
		this.row = row;
		this.system = cache;
	}
	
	/**
	 * index is a position in list order, not a slot number. The walk costs O(index). A position
	 * past the end returns 0.
	 */
	@Override
	public final float valueAt(int index) {
		int nextIndex = this.head;
		
		for (int position = 0; nextIndex != -1 && position < this.size; ++position) {
			if (position == index) {
				return this.values[nextIndex];
			}
			
			nextIndex = this.nextIndices[nextIndex];
		}
		
		return 0.0F;
	}
	
	/**
	 * Adds value to the variable's coefficient. Values within ±0.001 count as zero, so tiny
	 * additions are skipped and a sum that falls into that band unlinks the node. For example, 0.5
	 * plus -0.4995 gives 0.0005, which becomes 0 and is removed.
	 */
	@Override
	public final void add(SolverVariable variable, float value, boolean inGoal) {
		if (!(value > -0.001F) || !(value < 0.001F)) {
			int i = this.head;
			int current = -1;
			int j = 0;
			int availableIndex = -1;
			ArrayRow row = this.row;
			LinkedVariables varCache = this;
			
			// An empty row always starts at slot 0. Because clear resets head and tail to -1, slot
			// 0 is reused after a clear.
			if (i == -1) {
				varCache.head = 0;
				varCache.values[0] = value;
				varCache.variableIds[0] = variable.id;
				varCache.nextIndices[0] = -1;
				++variable.usageCount;
				variable.addRow(row);
				++varCache.size;
				
				if (!varCache.full) {
					++varCache.tail;
					if (varCache.tail >= varCache.variableIds.length) {
						varCache.full = true;
						varCache.tail = varCache.variableIds.length - 1;
					}
				}
			} else {
				int lastIndex;
				// The walk is bounded by size as well as by the -1 link. current ends at the last
				// node with a smaller id, which is the predecessor for an insert. For example,
				// with ids 2, 5, 9 and a new id 7, current is the slot holding 5.
				for (lastIndex = i; lastIndex != -1 && j < this.size; ++j) {
					if (this.variableIds[lastIndex] == variable.id) {
						float[] v = this.values;
						v[lastIndex] += value;
						value = v[lastIndex];
						if (value > -0.001F && value < 0.001F) {
							value = 0.0F;
						}
						
						v[lastIndex] = value;
						if (v[lastIndex] == 0.0F) {
							if (lastIndex == this.head) {
								this.head = this.nextIndices[lastIndex];
							} else {
								this.nextIndices[current] = this.nextIndices[lastIndex];
							}
							
							// The variable is detached from the row only when inGoal is true, but
							// its usageCount is decremented either way.
							if (inGoal) {
								variable.removeRow(row);
							}
							
							if (this.full) {
								this.tail = lastIndex;
							}
							
							--variable.usageCount;
							--this.size;
						}
						return;
					}
					
					if (this.variableIds[lastIndex] < variable.id) {
						current = lastIndex;
					}
					
					lastIndex = this.nextIndices[lastIndex];
				}
				
				// Picking a slot: if not full, use tail + 1. If full, reuse tail when its id is
				// -1, otherwise force the search below.
				lastIndex = varCache.tail;
				boolean idx = varCache.full;
				int freeIndex = lastIndex + 1;
				if (idx) {
					if (varCache.variableIds[lastIndex] != -1) {
						freeIndex = varCache.variableIds.length;
					} else {
						freeIndex = lastIndex;
					}
				}
				
				// look for a slot freed by an earlier removal
				if (freeIndex >= varCache.variableIds.length && varCache.size < varCache.variableIds.length) {
					for (freeIndex = 0; freeIndex < varCache.variableIds.length; ++freeIndex) {
						if (varCache.variableIds[freeIndex] == -1) {
							break;
						}
					}
				}
				
				availableIndex = freeIndex;
				
				// No free slot was found. The arrays double, and the new node takes the first new
				// slot. For example, with 8 slots used, capacity becomes 16, the node goes into
				// slot 8, and tail ends at 8.
				if (availableIndex >= varCache.variableIds.length) {
					availableIndex = varCache.variableIds.length;
					varCache.capacity *= 2;
					varCache.full = false;
					varCache.tail = availableIndex - 1;
					varCache.values = Arrays.copyOf(varCache.values, varCache.capacity);
					varCache.variableIds = Arrays.copyOf(varCache.variableIds, varCache.capacity);
					varCache.nextIndices = Arrays.copyOf(varCache.nextIndices, varCache.capacity);
				}
				
				varCache.variableIds[availableIndex] = variable.id;
				varCache.values[availableIndex] = value;
				// The new node is linked after its predecessor, or becomes the new head when its
				// id is smaller than every existing one.
				if (current != -1) {
					varCache.nextIndices[availableIndex] = varCache.nextIndices[current];
					varCache.nextIndices[current] = availableIndex;
				} else {
					varCache.nextIndices[availableIndex] = varCache.head;
					varCache.head = availableIndex;
				}
				
				++variable.usageCount;
				variable.addRow(row);
				++varCache.size;
				
				if (!varCache.full) {
					++varCache.tail;
				}
				
				if (varCache.tail >= varCache.variableIds.length) {
					varCache.full = true;
					varCache.tail = varCache.variableIds.length - 1;
				}
			}
		}
	}
	
	/**
	 * Linear search by id. A missing variable and a zero coefficient both return 0.
	 */
	@Override
	public final float get(SolverVariable v) {
		int index = this.head;
		
		for (int count = 0; index != -1 && count < this.size; ++count) {
			if (this.variableIds[index] == v.id) {
				return this.values[index];
			}
			
			index = this.nextIndices[index];
		}
		
		return 0.0F;
	}
	
	/**
	 * Removes this row from each listed variable and then resets only the list pointers and size.
	 * The arrays are kept, and the next insert starts at slot 0.
	 */
	@Override
	public final void clear() {
		int i = this.head;
		
		for (int count = 0; i != -1 && count < this.size; ++count) {
			SolverVariable variable = ((SolverVariable[]) this.system.variables)[this.variableIds[i]];
			if (variable != null) {
				variable.removeRow(this.row);
			}
			
			i = this.nextIndices[i];
		}
		
		this.head = -1;
		this.tail = -1;
		this.full = false;
		this.size = 0;
	}
	
	/**
	 * Overwrites the coefficient instead of adding to it. An existing entry keeps its usage count.
	 * Exactly 0 removes the variable with inGoal = true, and there is no ±0.001 band here.
	 */
	@Override
	public final void put(SolverVariable variable, float value) {
		if (value == 0.0F) {
			this.remove(variable, true);
		} else {
			int i = this.head;
			int current = -1;
			int j = 0;
			int availableIndex = -1;
			ArrayRow row = this.row;
			LinkedVariables varCache = this;
			
			if (i == -1) {
				varCache.head = 0;
				varCache.values[0] = value;
				varCache.variableIds[0] = variable.id;
				varCache.nextIndices[0] = -1;
				++variable.usageCount;
				variable.addRow(row);
				++varCache.size;
				
				if (!varCache.full) {
					++varCache.tail;
					if (varCache.tail >= varCache.variableIds.length) {
						varCache.full = true;
						varCache.tail = varCache.variableIds.length - 1;
					}
				}
			} else {
				int lastIndex;
				for (lastIndex = i; lastIndex != -1 && j < this.size; ++j) {
					if (this.variableIds[lastIndex] == variable.id) {
						this.values[lastIndex] = value;
						return;
					}
					
					if (this.variableIds[lastIndex] < variable.id) {
						current = lastIndex;
					}
					
					lastIndex = this.nextIndices[lastIndex];
				}
				
				lastIndex = varCache.tail;
				int freeIndex;
				if (varCache.full) {
					if (varCache.variableIds[lastIndex] != -1) {
						freeIndex = varCache.variableIds.length;
					} else {
						freeIndex = lastIndex;
					}
				} else {
					freeIndex = lastIndex + 1;
				}
				
				// look for a slot freed by an earlier removal
				if (freeIndex >= varCache.variableIds.length) {
					if (varCache.size < varCache.variableIds.length) {
						for (freeIndex = 0; freeIndex < varCache.variableIds.length; ++freeIndex) {
							if (varCache.variableIds[freeIndex] == -1) {
								break;
							}
						}
					}
				}
				
				availableIndex = freeIndex;
				
				if (availableIndex >= varCache.variableIds.length) {
					availableIndex = varCache.variableIds.length;
					varCache.capacity *= 2;
					varCache.full = false;
					varCache.tail = availableIndex - 1;
					varCache.values = Arrays.copyOf(varCache.values, varCache.capacity);
					varCache.variableIds = Arrays.copyOf(varCache.variableIds, varCache.capacity);
					varCache.nextIndices = Arrays.copyOf(varCache.nextIndices, varCache.capacity);
				}
				
				varCache.variableIds[availableIndex] = variable.id;
				varCache.values[availableIndex] = value;
				if (current != -1) {
					varCache.nextIndices[availableIndex] = varCache.nextIndices[current];
					varCache.nextIndices[current] = availableIndex;
				} else {
					varCache.nextIndices[availableIndex] = varCache.head;
					varCache.head = availableIndex;
				}
				
				++variable.usageCount;
				variable.addRow(row);
				++varCache.size;
				
				if (!varCache.full) {
					++varCache.tail;
				}
				
				// Unlike add, put also marks the row full once size reaches the array length.
				if (varCache.size >= varCache.variableIds.length) {
					varCache.full = true;
				}
				
				if (varCache.tail >= varCache.variableIds.length) {
					varCache.full = true;
					varCache.tail = varCache.variableIds.length - 1;
				}
			}
		}
	}
	
	@Override
	public final int size() {
		return this.size;
	}
	
	/**
	 * Substitutes a row into this one. The row's variable is removed, and each coefficient of that
	 * row, times the removed coefficient, is added. For example, with x at 2 and the row defining
	 * x as {y:3, z:-1}, x is dropped, y gains 6 and z gains -2, and 2 is returned. If x is absent,
	 * the multiplier is 0 and every add is skipped.
	 */
	@Override
	public final float updateFromRow(ArrayRow row, boolean inGoal) {
		float multiplier = this.get(row.variable);
		this.remove(row.variable, inGoal);
		
		Variables rowVariables = row.variables;
		int rowSize = rowVariables.size();
		
		for (int i = 0; i < rowSize; ++i) {
			SolverVariable variable = rowVariables.getVariable(i);
			this.add(variable, rowVariables.get(variable) * multiplier, inGoal);
		}
		
		return multiplier;
	}
	
	/**
	 * index is a position in list order. The id stored in that slot is looked up in
	 * system.variables.
	 */
	@Override
	public final SolverVariable getVariable(int index) {
		int count = 0;
		int i = this.head;
		
		while (i != -1 && count < this.size) {
			if (count == index) {
				return ((SolverVariable[]) this.system.variables)[this.variableIds[i]];
			}
			
			i = this.nextIndices[i];
			++count;
		}
		
		return null;
	}
	
	/**
	 * Returns the removed coefficient, or 0 if the variable is absent. The slot's id is set to -1,
	 * and when the row is full, tail points at this slot so the next insert reuses it.
	 */
	@Override
	public final float remove(SolverVariable variable, boolean inGoal) {
		int i = this.head;
		int count = 0;
		int last = -1;
		
		if (i == -1) {
			return 0.0F;
		} else {
			int next;
			
			for (next = i; next != -1 && count < this.size; ++count) {
				if (this.variableIds[next] == variable.id) {
					if (next == this.head) {
						this.head = this.nextIndices[next];
					} else {
						this.nextIndices[last] = this.nextIndices[next];
					}
					
					if (inGoal) {
						variable.removeRow(this.row);
					}
					
					--variable.usageCount;
					--this.size;
					this.variableIds[next] = -1;
					
					if (this.full) {
						this.tail = next;
					}
					
					return this.values[next];
				}
				
				last = next;
				next = this.nextIndices[next];
			}
			
			return 0.0F;
		}
	}
	
	@Override
	public final boolean contains(SolverVariable vid) {
		int head = this.head;
		
		if (head == -1) {
			return false;
		} else {
			for (int count = 0; head != -1 && count < this.size; ++count) {
				if (this.variableIds[head] == vid.id) {
					return true;
				}
				
				head = this.nextIndices[head];
			}
			
			return false;
		}
	}
	
	/**
	 * Only the linked nodes are visited, so stale values in released slots are left as they are.
	 */
	@Override
	public final void divideBy(float value) {
		int i = this.head;
		
		for (int count = 0; i != -1 && count < this.size; ++count) {
			this.values[i] /= value;
			i = this.nextIndices[i];
		}
	}
	
	@Override
	public final void invert() {
		int i = this.head;
		
		for (int count = 0; i != -1 && count < this.size; ++count) {
			this.values[i] *= -1.0F;
			i = this.nextIndices[i];
		}
	}
	
	/**
	 * Builds one segment per node in list order, holding the coefficient followed by the
	 * SolverVariable found by its id, with UrlUtils.append adding the arrow separator.
	 */
	@Override
	public final String toString() {
		String str = "";
		int i = this.head;
		
		for (int count = 0; i != -1 && count < this.size; ++count) {
			str = UrlUtils.append(str, " -> ");
			str += this.values[i] + " : ";
			Object sv = ((SolverVariable[]) this.system.variables)[this.variableIds[i]];
			str += sv;
			i = this.nextIndices[i];
		}
		
		return str;
	}
}
