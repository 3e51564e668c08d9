/*
 * Converts comma-separated text into a list of integers, formats lists back with ", " between
 * items, and concatenates nested lists in their order.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Umwandler für Listen.
 */
public class IntegerListConverter implements XMLFactory.Converter<List<Integer>> {

	@Override
	public List<Integer> convert(String source) {
		List<Integer> result = new ArrayList<>();
		// Each piece is handed to intConverter as it is, so spaces after commas, as in "1, 2", are
		// left to that converter.
		for (String s : source.split(",")) {
			result.add(XMLFactory.intConverter.convert(s));
		}
		return result;
	}
	
	public static String toString(List<Integer> intList) {
		return Utilities.concatWithDelimiter(intList, ", ");
	}
	
	
	public static List<Integer> flatten(List<List<Integer>> listOfList) {
		List<Integer> result = new ArrayList<>();
		for (List<Integer> list : listOfList) {
			result.addAll(list);
		}
		return result;
	}

}
