/*
 * Base for actions, holding which kind of action it is.
 */
package com.telnodex.zyagcommonapi;

abstract class ZYAGCommonApiCommonAction implements ZYAGCommonApiAction {
    ZYAGCommonApiActionType _type;
}
