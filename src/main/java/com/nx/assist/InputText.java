package com.nx.assist;

import android.inputmethodservice.InputMethodService;

/**
 * The app's own input method (declared in the manifest); AssistCore checks whether it is the
 * default one.
 */
public class InputText extends InputMethodService {
}
