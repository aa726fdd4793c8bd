package jump.conversion;

import androidx.annotation.NonNull;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.core.CoreVariable;
import jump.conversion.utilities.Utilities;
import jump.utilities.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Typed getters for dynamic variables. Each one looks up the variable, checks it, parses it using
 * the type of valueWhenNull, and only then assigns the variant. A value that cannot be parsed
 * therefore never records an assignment. valueWhenNull must not be null: it is the type hint and
 * is dereferenced in the catch block.
 */
public class JKDynamicVariable {

    /**
     * Returns the value of the variable if the Boolean type matches with defined valueWhenNull type
     *
     * @param variableName name of the dynamic variable
     * @param valueWhenNull value returned when the variable is not valid or cannot be cast
     * @return the value of Boolean Type
     */
    public static Boolean Boolean(String variableName, @NonNull Boolean valueWhenNull) {
        CoreVariable coreVariable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        if (Utilities.variableIsValid(variableName, coreVariable)) {
            try {
                // A parse failure throws into the catch, and the fallback is returned before
                // assignVariant runs.
                Boolean value = Utilities.parseValue(valueWhenNull, coreVariable.getVariable().getValue());


                // Anything thrown from here on also returns valueWhenNull, even though parsing
                // succeeded.
                JumpConversionPrivate.getInstance().assignVariant(coreVariable);
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " found in Experiment " + coreVariable.getExperiment().getName(), Logger.LogType.PUBLIC);


                return value;
            } catch (Exception ex) {
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " cannot be cast to " + valueWhenNull.getClass(), Logger.LogType.PUBLIC);
                return valueWhenNull;
            }

        }
        return valueWhenNull;
    }


    /**
     * Returns the value of the variable if the Double type matches with defined valueWhenNull type
     *
     * @param variableName name of the dynamic variable
     * @param valueWhenNull value returned when the variable is not valid or cannot be cast
     * @return the value of Double Type
     */
    public static Double Double(String variableName, @NonNull Double valueWhenNull) {
        CoreVariable coreVariable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        // Same flow as Boolean. An invalid or unknown variable skips parsing and assignment
        // entirely.
        if (Utilities.variableIsValid(variableName, coreVariable)) {
            try {
                Double value = Utilities.parseValue(valueWhenNull, coreVariable.getVariable().getValue());

                JumpConversionPrivate.getInstance().assignVariant(coreVariable);
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " found in Experiment " + coreVariable.getExperiment().getName(), Logger.LogType.PUBLIC);


                return value;
            } catch (Exception ex) {
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " cannot be cast to " + valueWhenNull.getClass(), Logger.LogType.PUBLIC);
                return valueWhenNull;
            }

        }
        return valueWhenNull;
    }


    /**
     * Returns the value of the variable if the Float type matches with defined valueWhenNull type
     *
     * @param variableName name of the dynamic variable
     * @param valueWhenNull value returned when the variable is not valid or cannot be cast
     * @return the value of Float Type
     */
    public static Float Float(String variableName, @NonNull Float valueWhenNull) {
        CoreVariable coreVariable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        // Same flow as Boolean. The Float hint selects the parse target, so a value parsed as
        // Double is not assumed here.
        if (Utilities.variableIsValid(variableName, coreVariable)) {
            try {
                Float value = Utilities.parseValue(valueWhenNull, coreVariable.getVariable().getValue());


                JumpConversionPrivate.getInstance().assignVariant(coreVariable);
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " found in Experiment " + coreVariable.getExperiment().getName(), Logger.LogType.PUBLIC);

                return value;
            } catch (Exception ex) {
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " cannot be cast to " + valueWhenNull.getClass(), Logger.LogType.PUBLIC);
                return valueWhenNull;
            }

        }
        return valueWhenNull;
    }


    /**
     * Returns the value of the variable if the Integer type matches with defined valueWhenNull type
     *
     * @param variableName name of the dynamic variable
     * @param valueWhenNull value returned when the variable is not valid or cannot be cast
     * @return the value of Integer Type
     */
    public static Integer Integer(String variableName, @NonNull Integer valueWhenNull) {
        CoreVariable coreVariable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);
        // Same flow as Boolean. The Integer hint selects the parse target.
        if (Utilities.variableIsValid(variableName, coreVariable)) {
            try {
                Integer value = Utilities.parseValue(valueWhenNull, coreVariable.getVariable().getValue());


                JumpConversionPrivate.getInstance().assignVariant(coreVariable);
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " found in Experiment " + coreVariable.getExperiment().getName(), Logger.LogType.PUBLIC);


                return value;
            } catch (Exception ex) {
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " cannot be cast to " + valueWhenNull.getClass(), Logger.LogType.PUBLIC);
                return valueWhenNull;
            }

        }
        return valueWhenNull;
    }

    /**
     * Returns the value of the variable if the JSONArray type matches with defined valueWhenNull type
     *
     * @param variableName name of the dynamic variable
     * @param valueWhenNull value returned when the variable is not valid or cannot be cast
     * @return the value of JSONArray Type
     */
    public static JSONArray JSONArray(String variableName, @NonNull JSONArray valueWhenNull) {
        CoreVariable coreVariable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        // Same flow as Boolean. Returns the JSONArray produced by parseValue, or the caller's
        // fallback instance.
        if (Utilities.variableIsValid(variableName, coreVariable)) {
            try {
                JSONArray value = Utilities.parseValue(valueWhenNull, coreVariable.getVariable().getValue());


                JumpConversionPrivate.getInstance().assignVariant(coreVariable);
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " found in Experiment " + coreVariable.getExperiment().getName(), Logger.LogType.PUBLIC);


                return value;
            } catch (Exception ex) {
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " cannot be cast to " + valueWhenNull.getClass(), Logger.LogType.PUBLIC);
                return valueWhenNull;
            }

        }
        return valueWhenNull;
    }

    /**
     * Returns the value of the variable if the JSONObject type matches with defined valueWhenNull type
     *
     * @param variableName name of the dynamic variable
     * @param valueWhenNull value returned when the variable is not valid or cannot be cast
     * @return the value of JSONObject Type
     */
    public static JSONObject JSONObject(String variableName, @NonNull JSONObject valueWhenNull) {
        CoreVariable coreVariable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        // Same flow as Boolean. Returns the JSONObject produced by parseValue, or the caller's
        // fallback instance.
        if (Utilities.variableIsValid(variableName, coreVariable)) {
            try {
                JSONObject value = Utilities.parseValue(valueWhenNull, coreVariable.getVariable().getValue());

                JumpConversionPrivate.getInstance().assignVariant(coreVariable);
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " found in Experiment " + coreVariable.getExperiment().getName(), Logger.LogType.PUBLIC);


                return value;
            } catch (Exception ex) {
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " cannot be cast to " + valueWhenNull.getClass(), Logger.LogType.PUBLIC);
                return valueWhenNull;
            }

        }
        return valueWhenNull;
    }


    /**
     * Returns the value of the variable if the String type matches with defined valueWhenNull type
     *
     * @param variableName name of the dynamic variable
     * @param valueWhenNull value returned when the variable is not valid or cannot be cast
     * @return the value of String Type
     */
    public static String String(String variableName, @NonNull String valueWhenNull) {
        CoreVariable coreVariable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        // Same flow as Boolean. The String hint selects the parse target.
        if (Utilities.variableIsValid(variableName, coreVariable)) {
            try {
                String value = Utilities.parseValue(valueWhenNull, coreVariable.getVariable().getValue());

                JumpConversionPrivate.getInstance().assignVariant(coreVariable);
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " found in Experiment " + coreVariable.getExperiment().getName(), Logger.LogType.PUBLIC);


                return value;
            } catch (Exception ex) {
                Logger.log(Logger.Section.VARIABLE, "Variable " + variableName + " cannot be cast to " + valueWhenNull.getClass(), Logger.LogType.PUBLIC);
                return valueWhenNull;
            }

        }
        return valueWhenNull;
    }
}
