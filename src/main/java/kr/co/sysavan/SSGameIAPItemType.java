/*
 * Item kinds by ordinal: None is 0, Consumable 1, NonConsumable 2.
 */
package kr.co.sysavan;

enum SSGameIAPItemType {
	SSGameIAPItemTypeNone,
	SSGameIAPItemTypeConsumable,
	SSGameIAPItemTypeNonConsumable
}
