/*
 * Two constants whose ordinals, 0 and 1, are noted inline; reordering them changes those values.
 */
package synoRa;

public enum Gender
{
	MALE, // 0
	FEMALE // 1
}
