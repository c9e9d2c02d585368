/*
 * Lists event categories; the trailing comments give each ordinal, in hex past 9.
 */
package com.zalterel.rollingdinner;

public enum Type
{
	ANY,					// 0
	TEATRO,					// 1
	MONOLOGS,				// 2
	MUSIC,					// 3
	VISITAS,				// 4
	CENA,					// 5
	EXHIBI,					// 6
	EVENTS,					// 7
	// 0 a 7
	CINE,					// 8
	CHILDREN,				// 9
	SCAPE,					// a
	MAGIA,					// b
}
