/*
 * A single EditText field whose keyboard follows the field's type. GBFieldCommon.bind sets the
 * type and then calls setUpInput only when the cell gets a field id it did not show before.
 * setUpInput maps that type to an InputType.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * A text field, with the keyboard its type asks for.
 */
public class GBFieldBasic extends GBFieldCommon
{
   public GBFieldBasic(Context context)
   {
      super(context, new EditText(context));
   }

   public EditText getBasicEditText()
   {
      return getInput();
   }

   public void setText(String text)
   {
      getBasicEditText().setText(text);
   }

   @Override
   protected void setUpInput(String sectionId)
   {
      int inputType;
      // The type was set by bind just before this call; it is null for a field without a known
      // type.
      switch (getFormsFieldType())
      {
         case NAME:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
            break;
         case MAIL:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            break;
         case PHONE:
            inputType = InputType.TYPE_CLASS_PHONE;
            break;
         case WEBSITE:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            break;
         case NUMBER:
            inputType = InputType.TYPE_CLASS_NUMBER;
            break;
         case PRICE:
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            break;
         case PARAGRAPH:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            break;
         case ADDRESS:
            // An address joins the postal-address variation with the multi-line flag, so it can
            // span several lines.
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            break;
         // Any other type gets a plain single-line text keyboard.
         default:
            inputType = InputType.TYPE_CLASS_TEXT;
      }
      // setInputType replaces the whole value, so flags such as multi-line left over from the
      // cell's previous field do not carry over.
      getBasicEditText().setInputType(inputType);
   }
}
