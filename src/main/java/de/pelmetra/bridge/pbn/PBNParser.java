/*
 * Reads PBN (Portable Bridge Notation) text and returns one PBNRecord per block of tag lines.
 * tokenize splits a single line into tokens. nextToken reads lines from the shared reader on
 * demand, queues their tokens in the tokens field and skips comment markers. parseNext assembles
 * "[Tag value]" triples, plus any bare tokens after a tag, until a blank line or the end of input.
 * Call open first, then parseNext until it returns null, then dispose; parse does the whole
 * sequence.
 */
package de.pelmetra.bridge.pbn;

import de.pelmetra.bridge.generation.PBNRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PBNParser
{
    /**
     * Null until open and again after dispose; parseNext and nextToken need it to be open.
     */
    private BufferedReader reader;

    /**
     * Tokens of the current line that nextToken has not yet returned. It starts as an empty
     * immutable list, and each refill replaces it with the ArrayList from tokenize, which supports
     * remove(0).
     */
    private List<String> tokens = Collections.emptyList();

    public PBNParser()
    {
    }

    /** Shortcut for open(), parseNext() until null and dispose() */
    public List<PBNRecord> parse( File file ) throws IOException
    {
        // If a reader is already open, the file argument is ignored and parsing continues from the
        // reader's current position.
        if ( reader == null )
        {
            open( file );
        }
        List<PBNRecord> result = new ArrayList<PBNRecord>();
        try
        {
            PBNRecord record = null;
            while ( ( record = parseNext() ) != null )
            {
                result.add( record );
            }
        }
        finally
        {
            // Runs even if parseNext throws, so the reader is always closed and nulled when parse
            // returns.
            dispose();
        }
        return result;
    }

    public void open( File file ) throws IOException
    {
        // The file is decoded as ISO-8859-1, so every byte maps to exactly one char.
        reader = new BufferedReader(
                new InputStreamReader( new FileInputStream( file ), "ISO-8859-1" ) );
    }

    public PBNRecord parseNext() throws IOException
    {
        // Stays null until the first complete tag is read; blank lines before a record therefore
        // do not end it.
        PBNParsedRecord record = null;
        String lastTag = null;
        // Bare tokens after the last tag, such as table rows; they are stored as that tag's table
        // at the next "[" or at the end of the record.
        List<String> listEntries = new ArrayList<String>();
        try
        {
            while ( true )
            {
                String token = nextToken();
                // A "\n" token stands for an empty line and separates records; null means the
                // input is exhausted.
                if ( token == null || token.equals( "\n" ) )
                {
                    if ( record != null )
                    {
                        if ( !listEntries.isEmpty() )
                        {
                            record.setTable( lastTag, listEntries );
                            listEntries.clear();
                        }
                        break;
                    }
                    // A blank line before any tag falls through here and is ignored below, because
                    // lastTag is still null.
                    if ( token == null )
                    {
                        return null;
                    }
                }

                if ( token.equals( "[" ) )
                {
                    if ( !listEntries.isEmpty() )
                    {
                        record.setTable( lastTag, listEntries );
                        listEntries.clear();
                        // Table tokens belong to only one tag, so a later tag starts without an
                        // owner until its own value is set.
                        lastTag = null;
                    }
                    // Tag and value are fetched with nextToken, so they may sit on following
                    // lines. For example, [Board "7"] yields the tag Board and the value "7",
                    // which becomes 7 once its quotes are stripped.
                    String tag = nextToken();
                    String value = nextToken();
                    token = nextToken();
                    if ( "]".equals( token ) )
                    {
                        if ( record == null )
                        {
                            record = new PBNParsedRecord();
                        }
                        // entferne äußere Anführungszeichen
                        if ( value.startsWith( "\"" ) &&
                                value.endsWith( "\"" ) )
                        {
                            value = value.substring( 1, value.length() - 1 );
                        }
                        record.setValue( tag, value );
                        lastTag = tag;
                        listEntries.clear();
                        continue;
                    }
                    else
                    {
                        // A tag section with more than one value token before "]" is rejected; the
                        // exception leaves the reader open unless parse's finally closes it.
                        throw new IllegalStateException( "Illegal Format ']' expected after \"[" + tag + " " + value );
                    }
                }
                else
                {
                    // Tokens seen before the first tag of a record are dropped.
                    if ( lastTag != null )
                    {
                        listEntries.add( token );
                    }
                }
            }
        }
        catch ( IOException e )
        {
            // A read failure closes the reader before rethrowing, so parse's later dispose finds
            // it already null.
            dispose();
            throw e;
        }
        // The record is built only after the blank line or end of input, so every tag and table is
        // already set.
        return record != null ? record.createPBNRecord() : null;
    }

    public void dispose()
    {
        if ( reader != null )
        {
            try
            {
                reader.close();
            }
            catch ( IOException e )
            {
            }
            reader = null;
        }
    }

    private String nextToken() throws IOException
    {
        // Local to one call; it carries a "{" comment across lines that are read inside this same
        // loop.
        boolean insideMultiLineComment = false;
        while ( true )
        {
            if ( !tokens.isEmpty() )
            {
                String token = tokens.remove( 0 );
                if ( token.equals( "{" ) )
                {
                    insideMultiLineComment = true;
                    continue;
                }
                else if ( token.equals( "}" ) )
                {
                    insideMultiLineComment = false;
                    continue;
                }
                if ( token.equals( ";" ) )
                {
                    // tokenize emits ";" and then drops the rest of the line, so skipping this
                    // marker removes the whole comment.
                    continue;// überspringe Kommentar bis zum Zeilenende
                }
                else
                {
                    return token;
                }
            }
            else
            {
                // Input ends when the reader reports no data ready, as well as when readLine
                // returns null.
                if( !reader.ready())
                    return null;

                String line = reader.readLine();

                if ( line == null )
                {
                    return null;
                }

                tokens = tokenize( line, insideMultiLineComment );
            }
        }
    }

    private List<String> tokenize( String line,
                                   boolean insideMultiLineComment )
    {
        List<String> result = new ArrayList<String>();
        int len = line.length();
        int i = 0;
        // A line starting with % yields no tokens, not even "\n", so it never ends a record.
        if ( len > 0 && line.charAt( 0 ) == '%' )
        {
            // einzeiliges Kommentar
            return result;
        }
        while ( i < len )
        {
            char c = line.charAt( i++ );
            // Inside a brace comment every char is dropped until "}", whose marker tells nextToken
            // the comment is closed.
            if ( insideMultiLineComment )
            {
                if ( c == '}' )
                {
                    result.add( "}" );
                    insideMultiLineComment = false;
                }
                continue;
            }
            if ( Character.isWhitespace( c ) )
            {
                continue;
            }
            else if ( c == ';' )
            {
                result.add( ";" );
                break;
            }
            else if ( c == '{' )
            {
                result.add( "{" );
                insideMultiLineComment = true;
                continue;
            }
            else if ( c == '[' || c == ']' )
            {
                result.add( Character.toString( c ) );
                continue;
            }
            else if ( c == '"' )
            {
                StringBuilder builder = new StringBuilder();
                builder.append( c );
                while ( i < len )
                {
                    c = line.charAt( i++ );
                    if ( c == '"' )
                    {
                        builder.append( c );
                        break;
                    }
                    else if ( c == '\\' && i < len )
                    {
                        c = line.charAt( i++ );
                        if ( c != '\\' && c != '"' )
                        {
                            builder.append( '\\' );
                        }
                    }
                    builder.append( c );
                }
                result.add( builder.toString() );
                continue;
            }

            // Any other char starts a token that also takes the following letters, digits and
            // underscores, so 3NT is one token while "-" or "*" stands alone.
            StringBuilder builder = new StringBuilder();
            for ( builder.append( c );
                  i < len &&
                  ( Character.isLetterOrDigit( c = line.charAt( i ) ) ||
                          c == '_' ); i++ )
            {
                builder.append( c );
            }
            result.add( builder.toString() );
        }
        // Only a blank or whitespace-only line yields the record separator; a line holding just a
        // ; comment yields [";"], which does not end a record.
        if ( result.isEmpty() && !insideMultiLineComment )
        {
            result.add( "\n" );
        }
        return result;
    }
}
