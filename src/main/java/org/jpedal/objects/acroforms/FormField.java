package org.jpedal.objects.acroforms;

/**
 * form field drawn over a page
 */
public interface FormField {
}
